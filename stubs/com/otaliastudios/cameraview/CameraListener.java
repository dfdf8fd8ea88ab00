// Stand-in for com.otaliastudios.cameraview.CameraListener (CameraView library, AAR only):
// the one callback its caller overrides.
package com.otaliastudios.cameraview;

public abstract class CameraListener {
    public void onPictureTaken(PictureResult result) {
    }
}
