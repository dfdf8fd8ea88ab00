// Stand-in for com.otaliastudios.cameraview.PictureResult (CameraView library, AAR only):
// a taken picture, held as a plain bitmap; toBitmap scales it to fit the asked bounds and hands
// it over on the main looper.
package com.otaliastudios.cameraview;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

public class PictureResult {
    private final Bitmap picture;

    PictureResult(Bitmap picture) {
        this.picture = picture;
    }

    public void toBitmap(int maxWidth, int maxHeight, BitmapCallback callback) {
        // Scales a bitmap held in memory, while the library first decodes the picture's JPEG
        // bytes.
        float scale = Math.min(1f, Math.min(maxWidth / (float) picture.getWidth(), maxHeight / (float) picture.getHeight()));
        Bitmap bitmap = scale < 1f
                ? Bitmap.createScaledBitmap(picture, Math.max(1, Math.round(picture.getWidth() * scale)),
                        Math.max(1, Math.round(picture.getHeight() * scale)), true)
                : picture.copy(Bitmap.Config.ARGB_8888, true);
        new Handler(Looper.getMainLooper()).post(() -> callback.onBitmapReady(bitmap));
    }
}
