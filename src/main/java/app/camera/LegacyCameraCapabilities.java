/*
 * Fills the inherited CameraCapabilities collections and flags from legacy Camera.Parameters in
 * one constructor pass, with facings gathered from every camera index on the device. String mode
 * names go through the shared LegacyCameraMapper, and names it maps to null are dropped. Video
 * sizes are capped by the frame size of the camcorder profile that Profiles.find returns for the
 * camera, and frame rates are converted from the API's thousandths.
 */
package app.camera;

import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.media.CamcorderProfile;

import java.util.List;

import options.CameraCapabilities;

import controls.CameraFacing;
import controls.FlashMode;
import controls.OutputFormat;
import controls.Hdr;
import controls.WhiteBalance;

import mappers.LegacyCameraMapper;
import video.Profiles;
import size.AspectRatio;
import size.Dimensions;

/**
 * Implementation of CameraCapabilities backed by the legacy
 * {@link android.hardware.Camera} API.
 */
public class LegacyCameraCapabilities extends CameraCapabilities {

    /**
     * Create a new description of a device's supported capabilities.
     *
     * @param parameters The {@link android.hardware.Camera.Parameters} result
     *                   from a {@link Camera#getParameters()} call.
     * @param cameraId The camera whose camcorder profile bounds the video sizes.
     * @param flipSizes Whether sizes are stored with width and height swapped.
     */
    public LegacyCameraCapabilities(Camera.Parameters parameters, int cameraId, boolean flipSizes) {
        super();
        LegacyCameraMapper data = LegacyCameraMapper.instance();

        Camera.CameraInfo info = new Camera.CameraInfo();
        int camerasCount = Camera.getNumberOfCameras();
        // One CameraInfo is reused and refilled for each index, so only its facing is read before
        // the next call overwrites it.
        for (int i = 0; i < camerasCount; i++) {
            Camera.getCameraInfo(i, info);
            CameraFacing facing = data.facingOf(info.facing);
            if (facing != null) {
                facings.add(facing);
            }
        }

        // Locals here shadow the inherited whiteBalances, flashModes and sceneModes fields, so the
        // fields are written through this; a null list from the parameters adds nothing.
        List<String> whiteBalances = parameters.getSupportedWhiteBalance();
        if (whiteBalances != null) {
            for (String name : whiteBalances) {
                WhiteBalance wb = data.whiteBalance(name);
                if (wb != null) {
                    this.whiteBalances.add(wb);
                }
            }
        }

        // OFF goes into the inherited field before the local list of the same name is declared, so
        // it is offered even when the camera reports no flash modes.
        flashModes.add(FlashMode.OFF);
        List<String> flashModes = parameters.getSupportedFlashModes();
        if (flashModes != null) {
            for (String name : flashModes) {
                FlashMode flash = data.flashMode(name);
                if (flash != null) {
                    this.flashModes.add(flash);
                }
            }
        }

        sceneModes.add(Hdr.OFF);
        List<String> sceneModes = parameters.getSupportedSceneModes();
        if (sceneModes != null) {
            for (String name : sceneModes) {
                Hdr scene = data.sceneMode(name);
                if (scene != null) {
                    this.sceneModes.add(scene);
                }
            }
        }

        zoomSupported = parameters.isZoomSupported();

        List<String> focusModes = parameters.getSupportedFocusModes();
        autoFocusSupported = focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO);

        float exposureStep = parameters.getExposureCompensationStep();
        // Here the index limits are multiplied by the step, unlike the division in
        // Camera2Capabilities; indices -4 and 4 with step 0.5 give -2.0 and 2.0.
        minExposureCompensation = parameters.getMinExposureCompensation() * exposureStep;
        maxExposureCompensation = parameters.getMaxExposureCompensation() * exposureStep;
        // Either non-zero limit is enough, so an index range of 0 to 4 still counts as supported.
        exposureCompensationSupported = parameters.getMinExposureCompensation() != 0 ||
                parameters.getMaxExposureCompensation() != 0;

        for (Camera.Size size : parameters.getSupportedPictureSizes()) {
            int width = flipSizes ? size.height : size.width;
            int height = flipSizes ? size.width : size.height;
            this.pictureSizes.add(new Dimensions(width, height));
            this.pictureAspectRatios.add(AspectRatio.of(width, height));
        }
        CamcorderProfile profile = Profiles.find(cameraId,
                new Dimensions(Integer.MAX_VALUE, Integer.MAX_VALUE));
        Dimensions videoBounds = new Dimensions(profile.videoFrameWidth, profile.videoFrameHeight);
        List<Camera.Size> videoSizes = parameters.getSupportedVideoSizes();
        // The legacy API returns null when video and preview share sizes, so preview sizes are
        // used instead, under the same cap and flip.
        if (videoSizes != null) {
            for (Camera.Size size : videoSizes) {
                // The cap is checked against the unflipped size before width and height are
                // swapped.
                if (size.width > videoBounds.getWidth() || size.height > videoBounds.getHeight()) {
                    continue;
                }
                int width = flipSizes ? size.height : size.width;
                int height = flipSizes ? size.width : size.height;
                this.videoSizes.add(new Dimensions(width, height));
                this.videoAspectRatios.add(AspectRatio.of(width, height));
            }

        } else {
            for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
                if (size.width > videoBounds.getWidth() || size.height > videoBounds.getHeight()) {
                    continue;
                }
                int width = flipSizes ? size.height : size.width;
                int height = flipSizes ? size.width : size.height;
                this.videoSizes.add(new Dimensions(width, height));
                this.videoAspectRatios.add(AspectRatio.of(width, height));
            }

        }

        minFps = Float.MAX_VALUE;
        maxFps = -Float.MAX_VALUE;
        List<int[]> supportedPreviewFpsRanges = parameters.getSupportedPreviewFpsRange();
        for (int[] range : supportedPreviewFpsRanges) {
            // Legacy ranges are in frames per second times 1000, so {15000, 30000} becomes 15.0
            // and 30.0; across all ranges the smallest minimum and largest maximum are kept.
            float min = (float) range[Camera.Parameters.PREVIEW_FPS_MIN_INDEX] / 1000.0f;
            float max = (float) range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX] / 1000.0f;
            minFps = Math.min(minFps, min);
            maxFps = Math.max(maxFps, max);
        }

        // JPEG is the only picture output format and NV21 the only preview format added here.
        outputFormats.add(OutputFormat.JPEG);
        previewFormats.add(ImageFormat.NV21);
    }

}
