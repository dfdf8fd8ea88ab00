// Stand-in for com.huawei.hms.mlsdk.handkeypoint.MLHandKeypointAnalyzerFactory (HMS ML Kit, AAR
// only).
package com.huawei.hms.mlsdk.handkeypoint;

public class MLHandKeypointAnalyzerFactory {
    private static final MLHandKeypointAnalyzerFactory instance = new MLHandKeypointAnalyzerFactory();

    public static MLHandKeypointAnalyzerFactory getInstance() {
        return instance;
    }

    /**
     * The setting is ignored here, while HMS builds the analyser from it.
     */
    public MLHandKeypointAnalyzer getHandKeypointAnalyzer(MLHandKeypointAnalyzerSetting setting) {
        return new MLHandKeypointAnalyzer();
    }
}
