// Stand-in for com.huawei.hms.mlsdk.handkeypoint.MLHandKeypoint (HMS ML Kit, AAR only): a point
// of a hand.
package com.huawei.hms.mlsdk.handkeypoint;

public class MLHandKeypoint {
    private final float pointX;
    private final float pointY;

    MLHandKeypoint(float pointX, float pointY) {
        this.pointX = pointX;
        this.pointY = pointY;
    }

    public float getPointX() {
        return pointX;
    }

    public float getPointY() {
        return pointY;
    }
}
