// Stand-in for com.huawei.hms.mlsdk.common.MLPosition (HMS ML Kit, AAR only): a point.
package com.huawei.hms.mlsdk.common;

public class MLPosition {
    private final float x;
    private final float y;
    private final float z;

    public MLPosition(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getZ() {
        return z;
    }
}
