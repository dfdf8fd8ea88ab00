/*
 * Stateless singleton that turns integer constants from CameraCharacteristics into the controls
 * enums. Unknown values become null, or an empty set for flash.
 */
package mappers;

import android.hardware.camera2.CameraCharacteristics;

import java.util.EnumSet;
import java.util.Set;

import controls.CameraFacing;
import controls.FlashMode;
import controls.Hdr;
import controls.WhiteBalance;

/** Maps the camera2 API's constants to the camera controls; null where a value has none. */
public final class Camera2Mapper {

    private static final Camera2Mapper INSTANCE = new Camera2Mapper();

    public static Camera2Mapper instance() {
        return INSTANCE;
    }

    /**
     * LENS_FACING_EXTERNAL and any other value give null, so callers must handle a missing facing.
     */
    public CameraFacing facingOf(int lensFacing) {
        switch (lensFacing) {
            case CameraCharacteristics.LENS_FACING_BACK: return CameraFacing.BACK;
            case CameraCharacteristics.LENS_FACING_FRONT: return CameraFacing.FRONT;
            default: return null;
        }
    }

    /**
     * OFF, SHADE, TWILIGHT and other AWB modes have no control value and give null.
     */
    public WhiteBalance whiteBalance(int awbMode) {
        switch (awbMode) {
            case CameraCharacteristics.CONTROL_AWB_MODE_AUTO: return WhiteBalance.AUTO;
            case CameraCharacteristics.CONTROL_AWB_MODE_INCANDESCENT: return WhiteBalance.INCANDESCENT;
            case CameraCharacteristics.CONTROL_AWB_MODE_FLUORESCENT: return WhiteBalance.FLUORESCENT;
            case CameraCharacteristics.CONTROL_AWB_MODE_DAYLIGHT: return WhiteBalance.DAYLIGHT;
            case CameraCharacteristics.CONTROL_AWB_MODE_CLOUDY_DAYLIGHT: return WhiteBalance.CLOUDY;
            default: return null;
        }
    }

    public Hdr sceneMode(int sceneMode) {
        // Only the HDR scene mode maps. Every other mode gives null rather than Hdr.OFF, unlike
        // the legacy mapper.
        return sceneMode == CameraCharacteristics.CONTROL_SCENE_MODE_HDR ? Hdr.ON : null;
    }

    /** The flash modes an auto-exposure mode makes possible. */
    public Set<FlashMode> flashModes(int aeMode) {
        // Each call returns a new mutable EnumSet.
        switch (aeMode) {
            // With plain AE on, the flash can be off or used as a torch. The auto-flash and
            // always-flash AE modes each map to a single flash mode.
            case CameraCharacteristics.CONTROL_AE_MODE_ON: return EnumSet.of(FlashMode.OFF, FlashMode.TORCH);
            case CameraCharacteristics.CONTROL_AE_MODE_ON_AUTO_FLASH: return EnumSet.of(FlashMode.AUTO);
            case CameraCharacteristics.CONTROL_AE_MODE_ON_ALWAYS_FLASH: return EnumSet.of(FlashMode.ON);
            // AE off and other modes, such as the red-eye mode, give an empty set rather than
            // null.
            default: return EnumSet.noneOf(FlashMode.class);
        }
    }
}
