/*
 * Holds a camera's supported options as public mutable sets and scalar limits, which subclasses
 * fill and callers read directly. The sets are final and start empty, so an unfilled capability
 * reads as an empty set, never null. The booleans default to false and the floats to 0.
 */
package options;

import java.util.HashSet;
import java.util.Set;

import controls.CameraFacing;
import controls.FlashMode;
import controls.OutputFormat;
import controls.Hdr;
import controls.WhiteBalance;
import size.AspectRatio;
import size.Dimensions;

/** What a camera supports; its subclasses fill the sets from the camera's own description. */
public abstract class CameraCapabilities {

    public final Set<CameraFacing> facings = new HashSet<>();
    public final Set<WhiteBalance> whiteBalances = new HashSet<>();
    public final Set<FlashMode> flashModes = new HashSet<>();
    public final Set<Hdr> sceneModes = new HashSet<>();
    public final Set<Dimensions> pictureSizes = new HashSet<>();
    public final Set<Dimensions> videoSizes = new HashSet<>();
    public final Set<AspectRatio> pictureAspectRatios = new HashSet<>();
    public final Set<AspectRatio> videoAspectRatios = new HashSet<>();
    public final Set<OutputFormat> outputFormats = new HashSet<>();
    /**
     * Preview formats are kept as raw integer codes rather than as a typed value.
     */
    public final Set<Integer> previewFormats = new HashSet<>();
    public boolean zoomSupported;
    public boolean autoFocusSupported;
    public boolean exposureCompensationSupported;
    public float minExposureCompensation;
    public float maxExposureCompensation;
    public float minFps;
    public float maxFps;

    /**
     * Protected, so only subclasses create instances, and the subclasses are what fill the fields.
     */
    protected CameraCapabilities() {
    }
}
