// Stand-in for com.blankj.utilcode.util.ImageUtils (utilcode): bitmaps from resources and files,
// scale, rotate and save, on android.graphics.
package com.blankj.utilcode.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ImageUtils {

    public static Bitmap getBitmap(int resId) {
        Drawable drawable = Utils.getApp().getDrawable(resId);
        if (drawable == null) return null;
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap getBitmap(String filePath) {
        return filePath == null ? null : BitmapFactory.decodeFile(filePath);
    }

    public static Bitmap getBitmap(File file, int maxWidth, int maxHeight) {
        if (file == null) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int sampleSize = 1;
        // The sample size doubles only while both halved sides still reach the maximum, so the
        // bitmap keeps both sides at or above it: 4000x3000 with a 1000x1000 maximum gives 2 and
        // 2000x1500. utilcode instead halves until both sides fit within the maximum, giving 4 and
        // 1000x750.
        while (options.outWidth / (sampleSize * 2) >= maxWidth && options.outHeight / (sampleSize * 2) >= maxHeight) {
            sampleSize *= 2;
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    public static Bitmap scale(Bitmap src, int newWidth, int newHeight, boolean recycle) {
        Bitmap ret = Bitmap.createScaledBitmap(src, newWidth, newHeight, true);
        if (recycle && ret != src) src.recycle();
        return ret;
    }

    public static Bitmap rotate(Bitmap src, int degrees, float px, float py, boolean recycle) {
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees, px, py);
        Bitmap ret = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        if (recycle && ret != src) src.recycle();
        return ret;
    }

    public static boolean save(Bitmap src, String filePath, Bitmap.CompressFormat format, boolean recycle) {
        if (src == null || src.getWidth() == 0 || src.getHeight() == 0 || filePath == null) return false;
        File file = new File(filePath);
        if (!FileUtils.createFileByDeleteOldFile(file)) return false;
        boolean saved;
        try (FileOutputStream out = new FileOutputStream(file)) {
            saved = src.compress(format, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            saved = false;
        }
        if (recycle && !src.isRecycled()) src.recycle();
        return saved;
    }
}
