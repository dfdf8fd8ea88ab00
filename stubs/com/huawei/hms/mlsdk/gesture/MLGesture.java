// Stand-in for com.huawei.hms.mlsdk.gesture.MLGesture (HMS ML Kit, AAR only): a found gesture
// and its category. The stand-in analyser finds one by
// the rule at the top of MLGestureAnalyzer.
package com.huawei.hms.mlsdk.gesture;

public class MLGesture {
    private final int category;

    MLGesture(int category) {
        this.category = category;
    }

    public int getCategory() {
        return category;
    }
}
