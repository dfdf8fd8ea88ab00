// Stand-in for com.huawei.hms.mlsdk.handkeypoint.MLHandKeypoints (HMS ML Kit, AAR only): the
// points of one found hand. The stand-in analyser finds them by
// the rule at the top of MLHandKeypointAnalyzer.
package com.huawei.hms.mlsdk.handkeypoint;

import java.util.List;

public class MLHandKeypoints {
    private final List<MLHandKeypoint> handKeypoints;

    MLHandKeypoints(List<MLHandKeypoint> handKeypoints) {
        this.handKeypoints = handKeypoints;
    }

    public List<MLHandKeypoint> getHandKeypoints() {
        return handKeypoints;
    }
}
