// Stand-in for com.huawei.hms.mlsdk.handkeypoint.MLHandKeypointAnalyzer (HMS ML Kit, AAR only), a
// device-side analyser with no model here. Its rule: each pure red (#FF0000) pixel of the frame's
// bitmap is a key point of one hand, in row order, at most 21 of them; a hand is found when there
// is at least one. A frame without such pixels has no hand (a successful, empty result list); a
// frame without a bitmap fails. Results come on the main looper.
package com.huawei.hms.mlsdk.handkeypoint;

import android.graphics.Bitmap;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.mlsdk.common.MLFrame;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MLHandKeypointAnalyzer {
    static final int MAX_KEY_POINTS = 21;

    MLHandKeypointAnalyzer() {
    }

    public Task<List<MLHandKeypoints>> asyncAnalyseFrame(MLFrame frame) {
        if (frame == null || frame.getPreviewBitmap() == null || frame.getPreviewBitmap().isRecycled()) {
            return Task.forException(new IllegalArgumentException("frame holds no bitmap"));
        }
        Bitmap bitmap = frame.getPreviewBitmap();
        int width = bitmap.getWidth();
        int[] pixels = new int[width * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, bitmap.getHeight());
        List<MLHandKeypoint> points = new ArrayList<>();
        // HMS reports 21 key points for every hand it finds, while this stub reports one per pure
        // red pixel, so anywhere from 1 to 21.
        for (int i = 0; i < pixels.length && points.size() < MAX_KEY_POINTS; i++) {
            if ((pixels[i] & 0xFFFFFF) == 0xFF0000) {
                points.add(new MLHandKeypoint(i % width, i / width));
            }
        }
        List<MLHandKeypoints> hands = new ArrayList<>();
        if (!points.isEmpty()) {
            hands.add(new MLHandKeypoints(points));
        }
        return Task.forResult(hands);
    }

    /** Nothing to release. */
    public void stop() throws IOException {
    }
}
