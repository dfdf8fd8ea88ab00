// Stand-in for com.huawei.hms.mlsdk.handkeypoint.MLHandKeypointAnalyzer (HMS ML Kit, AAR only), a
// device-side analyser with no model here: for a frame holding a bitmap it finds nothing (a
// successful, empty result list); for a frame without one it fails. Results come on the main
// looper.
package com.huawei.hms.mlsdk.handkeypoint;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.mlsdk.common.MLFrame;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MLHandKeypointAnalyzer {
    MLHandKeypointAnalyzer() {
    }

    public Task<List<MLHandKeypoints>> asyncAnalyseFrame(MLFrame frame) {
        if (frame == null || frame.getPreviewBitmap() == null || frame.getPreviewBitmap().isRecycled()) {
            return Task.forException(new IllegalArgumentException("frame holds no bitmap"));
        }
        return Task.forResult(new ArrayList<>());
    }

    /** Nothing to release. */
    public void stop() throws IOException {
    }
}
