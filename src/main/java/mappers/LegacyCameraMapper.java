/*
 * Stateless singleton that turns the legacy Camera API's facing ints and parameter strings into
 * the controls enums. Values with no match give null.
 */
package mappers;

import android.hardware.Camera;

import controls.CameraFacing;
import controls.FlashMode;
import controls.Hdr;
import controls.WhiteBalance;

/** Maps the legacy camera API's values to the camera controls; null where a value has none. */
public final class LegacyCameraMapper {

    private static final LegacyCameraMapper INSTANCE = new LegacyCameraMapper();

    public static LegacyCameraMapper instance() {
        return INSTANCE;
    }

    /**
     * Any facing other than back or front gives null.
     */
    public CameraFacing facingOf(int facing) {
        switch (facing) {
            case Camera.CameraInfo.CAMERA_FACING_BACK: return CameraFacing.BACK;
            case Camera.CameraInfo.CAMERA_FACING_FRONT: return CameraFacing.FRONT;
            default: return null;
        }
    }

    /**
     * A switch on a String throws NullPointerException for null, so callers must pass a value.
     * Other modes, such as shade or twilight, give null.
     */
    public WhiteBalance whiteBalance(String name) {
        switch (name) {
            case Camera.Parameters.WHITE_BALANCE_AUTO: return WhiteBalance.AUTO;
            case Camera.Parameters.WHITE_BALANCE_INCANDESCENT: return WhiteBalance.INCANDESCENT;
            case Camera.Parameters.WHITE_BALANCE_FLUORESCENT: return WhiteBalance.FLUORESCENT;
            case Camera.Parameters.WHITE_BALANCE_DAYLIGHT: return WhiteBalance.DAYLIGHT;
            case Camera.Parameters.WHITE_BALANCE_CLOUDY_DAYLIGHT: return WhiteBalance.CLOUDY;
            default: return null;
        }
    }

    /**
     * Red-eye flash and unknown values give null.
     */
    public FlashMode flashMode(String name) {
        switch (name) {
            case Camera.Parameters.FLASH_MODE_OFF: return FlashMode.OFF;
            case Camera.Parameters.FLASH_MODE_ON: return FlashMode.ON;
            case Camera.Parameters.FLASH_MODE_AUTO: return FlashMode.AUTO;
            case Camera.Parameters.FLASH_MODE_TORCH: return FlashMode.TORCH;
            default: return null;
        }
    }

    /**
     * Unlike Camera2Mapper, the auto scene mode maps to OFF here. Any other scene gives null.
     */
    public Hdr sceneMode(String name) {
        switch (name) {
            case Camera.Parameters.SCENE_MODE_HDR: return Hdr.ON;
            case Camera.Parameters.SCENE_MODE_AUTO: return Hdr.OFF;
            default: return null;
        }
    }
}
