/*
 * Fills the inherited capability collections and flags of CameraCapabilities for one camera2
 * device in a single constructor pass. Facings come from every camera the manager lists, while
 * modes, zoom, focus, exposure, sizes, frame rates and formats come from the characteristics of
 * the given camera ID. Raw platform codes are turned into control values by the shared
 * Camera2Mapper, and codes it maps to null are dropped. The picture format must be one of the
 * device's output formats, or construction fails before any sizes are recorded.
 */
package app.camera;

import android.graphics.ImageFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.util.Range;
import android.util.Rational;
import android.util.Size;

import java.util.Set;

import options.CameraCapabilities;

import controls.CameraFacing;
import controls.FlashMode;
import controls.OutputFormat;
import controls.Hdr;
import controls.WhiteBalance;

import mappers.Camera2Mapper;
import video.Profiles;
import size.AspectRatio;
import size.Dimensions;

/**
 * Implementation of {@link CameraCapabilities} backed by a
 * {@link CameraCharacteristics} instance.
 */
public class Camera2Capabilities extends CameraCapabilities {

    /**
     * Create a new description of a device's supported capabilities from a
     * {@link CameraCharacteristics} instance provided by the
     * {@link android.hardware.camera2} API.
     *
     * @param manager {@link CameraManager} instance for which these
     *                {@link CameraCharacteristics} are associated.
     * @param cameraId The camera ID associated with the
     * {@link CameraCharacteristics} used to build the {@link CameraCapabilities}.
     * @param flipSizes whether sizes are stored with width and height swapped
     * @param pictureFormat image format whose output sizes become the picture sizes
     */
    public Camera2Capabilities(CameraManager manager, String cameraId, boolean flipSizes,
                        int pictureFormat) throws CameraAccessException{
        super();
        Camera2Mapper data = Camera2Mapper.instance();
        CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);

        // Facings
        for (String name : manager.getCameraIdList()) {
            // Every camera on the device is queried, not only cameraId, so facings lists all lens
            // directions present; cameras without a reported facing are skipped.
            CameraCharacteristics info = manager.getCameraCharacteristics(name);
            Integer facing = info.get(CameraCharacteristics.LENS_FACING);
            if (facing != null) {
                CameraFacing cameraFacing = data.facingOf(facing);
                if (cameraFacing != null) {
                    facings.add(cameraFacing);
                }
            }
        }

        // whiteBalances
        int[] whiteBalanceModes = characteristics.get(CameraCharacteristics.CONTROL_AWB_AVAILABLE_MODES);
        for (int modeCode : whiteBalanceModes) {
            WhiteBalance wb = data.whiteBalance(modeCode);
            if (wb != null) {
                whiteBalances.add(wb);
            }
        }

        // Flash modes
        flashModes.add(FlashMode.OFF);
        // AE modes are consulted only when the unit reports a flash. Each AE mode code may map to
        // several flash modes, and all of them are added after the OFF entry above.
        Boolean flashAvailable = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
        if (flashAvailable != null && flashAvailable) {
            int[] flashMode = characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES);
            for (int modeCode : flashMode) {
                Set<FlashMode> modes = data.flashModes(modeCode);
                flashModes.addAll(modes);
            }
        }

        // At this point sceneModes still names the inherited field, so HDR off is always offered;
        // the local array declared next shadows it, which is why the loop below writes through
        // this.
        sceneModes.add(Hdr.OFF);
        int[] sceneModes = characteristics.get(CameraCharacteristics.CONTROL_AVAILABLE_SCENE_MODES);
        for (int modeCode : sceneModes) {
            Hdr mode = data.sceneMode(modeCode);
            if (mode != null) {
                this.sceneModes.add(mode);
            }
        }

        // zoom, autofocus, and exposure compensation
        Float rangeMax = characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
        // When the maximum digital zoom is unreported, zoomSupported keeps the value it already
        // had; a maximum of exactly 1.0 means no zoom.
        if (rangeMax != null) {
            zoomSupported = rangeMax > 1.0f;
        }

        Integer maxRegionsAf = characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF);
        Integer maxRegionAe = characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE);
        Integer maxRegionsAwb = characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AWB);
        // Focus counts as supported when any of the AF, AE or AWB metering-region limits is
        // positive, not only the AF one.
        autoFocusSupported = (maxRegionsAf != null && maxRegionsAf > 0) ||
                (maxRegionAe != null && maxRegionAe > 0) ||
                (maxRegionsAwb != null && maxRegionsAwb > 0);

        Range<Integer> exposureCompensationRange =
                characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
        Rational exposureCompensationStep =
                characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP);
        // The index range is divided by the step, so range [-12, 12] with step 1/6 gives -72 and
        // 72; a zero step or a missing value leaves both limits unchanged.
        if (exposureCompensationRange != null && exposureCompensationStep != null &&
                exposureCompensationStep.floatValue() != 0) {
            minExposureCompensation = exposureCompensationRange.getLower() /
                    exposureCompensationStep.floatValue();
            maxExposureCompensation = exposureCompensationRange.getUpper() /
                    exposureCompensationStep.floatValue();
        }
        // Both limits must be non-zero, so a one-sided range such as [0, 12] reports exposure
        // compensation as unsupported.
        exposureCompensationSupported = minExposureCompensation != 0 && maxExposureCompensation != 0;

        StreamConfigurationMap cfg = characteristics.get(
                CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        if (cfg == null) {
            throw new RuntimeException("StreamConfigurationMap is null. Should not happen.");
        }

        int[] formats = cfg.getOutputFormats();
        boolean pictureFormatSupported = false;
        for (int format : formats) {
            if (format == pictureFormat) {
                pictureFormatSupported = true;
                break;
            }
        }
        if (! pictureFormatSupported) {
            throw new IllegalStateException("Picture format not supported: " + pictureFormat);
        }

        // With flipSizes set, width and height swap, so an output size of 4032x3024 is stored as
        // 3024x4032 and its aspect ratio is built from the swapped pair.
        for (Size s : cfg.getOutputSizes(pictureFormat)) {
            int width = flipSizes ? s.getHeight() : s.getWidth();
            int height = flipSizes ? s.getWidth() : s.getHeight();
            pictureSizes.add(new Dimensions(width, height));
            pictureAspectRatios.add(AspectRatio.of(width, height));
        }

        // Profiles.find is given an unbounded size limit; the frame size of the profile it returns
        // caps the recorder sizes below.
        CamcorderProfile profile = Profiles.find(cameraId,
                new Dimensions(Integer.MAX_VALUE, Integer.MAX_VALUE));
        Dimensions videoBounds = new Dimensions(profile.videoFrameWidth, profile.videoFrameHeight);
        for (Size s : cfg.getOutputSizes(MediaRecorder.class)) {
            // The cap is compared with the unflipped size, so a 1920x1080 profile admits 1280x720
            // but skips 3840x2160.
            if (s.getWidth() > videoBounds.getWidth() || s.getHeight() > videoBounds.getHeight()) {
                continue;
            }
            int width = flipSizes ? s.getHeight() : s.getWidth();
            int height = flipSizes ? s.getWidth() : s.getHeight();
            videoSizes.add(new Dimensions(width, height));
            videoAspectRatios.add(AspectRatio.of(width, height));
        }

        Range<Integer> [] fpsRanges = characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
        if (fpsRanges != null) {
            // Starting from the extreme floats lets the first range set both values; ranges [15,
            // 30] and [30, 60] give minFps 15 and maxFps 60.
            minFps = Float.MAX_VALUE;
            maxFps = -Float.MAX_VALUE;
            for (Range<Integer> range : fpsRanges) {
                float min = range.getLower().floatValue();
                float max = range.getUpper().floatValue();
                minFps = Math.min(minFps, min);
                maxFps = Math.max(maxFps, max);
            }
        } else {
            minFps = 0;
            maxFps = 0;
        }

        // JPEG is always offered; DNG is added for each RAW capability entry the device lists.
        outputFormats.add(OutputFormat.JPEG);

        int[] capabilities = characteristics.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES);
        if (capabilities != null) {
            for (int capability : capabilities) {
                if (capability == CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_RAW) {
                    outputFormats.add(OutputFormat.DNG);
                }
            }
        }

        // YUV_420_888 leads the preview formats, then each output format with a positive
        // bits-per-pixel count follows, so formats reporting no per-pixel size are left out.
        previewFormats.add(ImageFormat.YUV_420_888);
        for (int format : cfg.getOutputFormats()) {
            if (ImageFormat.getBitsPerPixel(format) > 0) {
                previewFormats.add(format);
            }
        }
    }

}
