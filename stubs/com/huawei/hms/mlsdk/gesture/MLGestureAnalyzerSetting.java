// Stand-in for com.huawei.hms.mlsdk.gesture.MLGestureAnalyzerSetting (HMS ML Kit, AAR only).
package com.huawei.hms.mlsdk.gesture;

public class MLGestureAnalyzerSetting {
    private MLGestureAnalyzerSetting() {
    }

    public static class Factory {
        public MLGestureAnalyzerSetting create() {
            return new MLGestureAnalyzerSetting();
        }
    }
}
