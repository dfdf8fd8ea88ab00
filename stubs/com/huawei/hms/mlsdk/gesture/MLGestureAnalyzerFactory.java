// Stand-in for com.huawei.hms.mlsdk.gesture.MLGestureAnalyzerFactory (HMS ML Kit, AAR only).
package com.huawei.hms.mlsdk.gesture;

public class MLGestureAnalyzerFactory {
    private static final MLGestureAnalyzerFactory instance = new MLGestureAnalyzerFactory();

    public static MLGestureAnalyzerFactory getInstance() {
        return instance;
    }

    /**
     * The setting is ignored, unlike ML Kit.
     */
    public MLGestureAnalyzer getGestureAnalyzer(MLGestureAnalyzerSetting setting) {
        return new MLGestureAnalyzer();
    }
}
