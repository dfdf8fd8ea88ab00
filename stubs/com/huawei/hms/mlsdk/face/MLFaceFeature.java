// Stand-in for com.huawei.hms.mlsdk.face.MLFaceFeature (HMS ML Kit, AAR only): the feature its
// caller reads.
package com.huawei.hms.mlsdk.face;

public class MLFaceFeature {
    private final float sexProbability;

    MLFaceFeature(float sexProbability) {
        this.sexProbability = sexProbability;
    }

    public float getSexProbability() {
        return sexProbability;
    }
}
