// Stand-in for com.huawei.hms.mlsdk.gesture.MLGestureAnalyzer (HMS ML Kit, AAR only), a device-side
// analyser with no model here. Its rule: a gesture is a blue mark whose pixels have the colour
// (0, c, 255) with c from 0 to 13, c being the gesture's category (4 is the open palm); the
// category with the most such pixels is found when it has at least 16. A frame without such
// pixels has no gesture (a successful, empty result list); a frame without a bitmap fails.
// Results come on the main looper.
package com.huawei.hms.mlsdk.gesture;

import android.graphics.Bitmap;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.mlsdk.common.MLFrame;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MLGestureAnalyzer {
    static final int CATEGORIES = 14;

    MLGestureAnalyzer() {
    }

    /**
     * Analyses at once on the calling thread and returns a finished task, where ML Kit analyses in
     * the background.
     */
    public Task<List<MLGesture>> asyncAnalyseFrame(MLFrame frame) {
        if (frame == null || frame.getPreviewBitmap() == null || frame.getPreviewBitmap().isRecycled()) {
            return Task.forException(new IllegalArgumentException("frame holds no bitmap"));
        }
        Bitmap bitmap = frame.getPreviewBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        int[] counts = new int[CATEGORIES];
        for (int pixel : pixels) {
            int green = (pixel >> 8) & 0xFF;
            if ((pixel & 0xFF00FF) == 0x0000FF && green < CATEGORIES) {
                counts[green]++;
            }
        }
        int best = 0;
        for (int c = 1; c < CATEGORIES; c++) {
            if (counts[c] > counts[best]) best = c;
        }
        List<MLGesture> gestures = new ArrayList<>();
        if (counts[best] >= 16) {
            gestures.add(new MLGesture(best));
        }
        return Task.forResult(gestures);
    }

    /** Nothing to release. */
    public void stop() throws IOException {
    }
}
