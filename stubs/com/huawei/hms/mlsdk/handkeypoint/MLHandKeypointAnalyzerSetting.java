// Stand-in for com.huawei.hms.mlsdk.handkeypoint.MLHandKeypointAnalyzerSetting (HMS ML Kit, AAR
// only): the options its caller sets; the stand-in analyser has no model for them to tune.
package com.huawei.hms.mlsdk.handkeypoint;

public class MLHandKeypointAnalyzerSetting {
    private MLHandKeypointAnalyzerSetting() {
    }

    public static class Factory {
        public Factory setSceneType(int sceneType) {
            return this;
        }

        /**
         * Ignored: the stub analyser finds at most one hand, unlike HMS.
         */
        public Factory setMaxHandResults(int maxHandResults) {
            return this;
        }

        public MLHandKeypointAnalyzerSetting create() {
            return new MLHandKeypointAnalyzerSetting();
        }
    }
}
