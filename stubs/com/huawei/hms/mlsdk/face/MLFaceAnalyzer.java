// Stand-in for com.huawei.hms.mlsdk.face.MLFaceAnalyzer (HMS ML Kit, AAR only), a device-side
// analyser with no model here. Its rule: a face is where the frame's bitmap has at least 16 pure
// green (#00FF00) pixels; the face's box is their bounding box. Its 855 contour points lie on the
// ellipse inscribed in the box, point i at the angle 2*pi*i/855 clockwise from the top; its key
// point of type t lies at ((t % 4 + 1) / 5, (t / 4 + 1) / 5) of the box's width and height; its
// sex probability is the red channel of the box's centre pixel / 255. A frame without such
// pixels has no face (a successful, empty result list); a frame without a bitmap fails.
// Results come on the main looper.
package com.huawei.hms.mlsdk.face;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.common.MLPosition;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MLFaceAnalyzer {
    static final int CONTOUR_POINTS = 855;
    static final int KEY_POINT_TYPES = 14;

    public MLFaceAnalyzer() {
    }

    /**
     * Analyses at once on the calling thread and returns a finished task, where ML Kit analyses in
     * the background; only listeners are deferred.
     */
    public Task<List<MLFace>> asyncAnalyseFrame(MLFrame frame) {
        if (frame == null || frame.getPreviewBitmap() == null || frame.getPreviewBitmap().isRecycled()) {
            return Task.forException(new IllegalArgumentException("frame holds no bitmap"));
        }
        Bitmap bitmap = frame.getPreviewBitmap();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int left = width, top = height, right = -1, bottom = -1, count = 0;
        for (int i = 0; i < pixels.length; i++) {
            if ((pixels[i] & 0xFFFFFF) == 0x00FF00) {
                count++;
                left = Math.min(left, i % width);
                right = Math.max(right, i % width);
                top = Math.min(top, i / width);
                bottom = Math.max(bottom, i / width);
            }
        }
        List<MLFace> faces = new ArrayList<>();
        if (count >= 16) {
            float cx = (left + right) / 2f, cy = (top + bottom) / 2f;
            float rx = (right - left) / 2f, ry = (bottom - top) / 2f;
            List<MLPosition> contour = new ArrayList<>();
            for (int i = 0; i < CONTOUR_POINTS; i++) {
                double angle = 2 * Math.PI * i / CONTOUR_POINTS;
                contour.add(new MLPosition(cx + rx * (float) Math.sin(angle), cy - ry * (float) Math.cos(angle), 0f));
            }
            List<MLFaceKeyPoint> keyPoints = new ArrayList<>();
            for (int t = 0; t < KEY_POINT_TYPES; t++) {
                keyPoints.add(new MLFaceKeyPoint(t, new MLPosition(left + (right - left) * (t % 4 + 1) / 5f,
                        top + (bottom - top) * (t / 4 + 1) / 5f, 0f)));
            }
            float sexProbability = Color.red(bitmap.getPixel(Math.round(cx), Math.round(cy))) / 255f;
            faces.add(new MLFace(contour, keyPoints, new MLFaceFeature(sexProbability)));
        }
        return Task.forResult(faces);
    }

    /** Nothing to release. */
    public void stop() throws IOException {
    }
}
