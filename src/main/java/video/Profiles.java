/*
 * Picks a CamcorderProfile for a camera by walking the quality levels from highest to lowest and
 * taking the first one the camera has whose frame fits the bounds. When none fits, the camera's
 * QUALITY_LOW profile is returned. The String overload takes camera ids in the newer camera API's
 * form and maps them to the numeric overload.
 */
package video;

import android.media.CamcorderProfile;

import size.Dimensions;

/** Finds the best camcorder profile of a camera that fits within a size. */
public final class Profiles {

    /**
     * Ordered from highest resolution to lowest, so the first match is the largest profile that
     * fits.
     */
    private static final int[] QUALITIES = {
            CamcorderProfile.QUALITY_2160P, CamcorderProfile.QUALITY_1080P, CamcorderProfile.QUALITY_720P,
            CamcorderProfile.QUALITY_480P, CamcorderProfile.QUALITY_CIF, CamcorderProfile.QUALITY_QVGA,
            CamcorderProfile.QUALITY_QCIF};

    private Profiles() {
    }

    /** A camera2 id that is not a number is taken as camera 0. */
    public static CamcorderProfile find(String cameraId, Dimensions bounds) {
        try {
            return find(Integer.parseInt(cameraId), bounds);
        } catch (NumberFormatException e) {
            return find(0, bounds);
        }
    }

    /** The largest profile within the bounds, else the camera's lowest quality. */
    public static CamcorderProfile find(int cameraId, Dimensions bounds) {
        for (int quality : QUALITIES) {
            // Qualities the camera lacks are skipped before get is called.
            if (CamcorderProfile.hasProfile(cameraId, quality)) {
                CamcorderProfile profile = CamcorderProfile.get(cameraId, quality);
                // Both dimensions must fit. With bounds 1920x1080, a 2160P profile (3840x2160) is
                // skipped and 1080P is taken if the camera has it.
                if (profile.videoFrameWidth <= bounds.getWidth() && profile.videoFrameHeight <= bounds.getHeight()) {
                    return profile;
                }
            }
        }
        return CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_LOW);
    }
}
