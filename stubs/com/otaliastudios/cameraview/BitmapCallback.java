// Stand-in for com.otaliastudios.cameraview.BitmapCallback (CameraView library, AAR only).
package com.otaliastudios.cameraview;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onBitmapReady(Bitmap bitmap);
}
