// Stand-in for com.huawei.hms.mlsdk.face.MLFaceKeyPoint (HMS ML Kit, AAR only): a typed point of
// a face.
package com.huawei.hms.mlsdk.face;

import com.huawei.hms.mlsdk.common.MLPosition;

public class MLFaceKeyPoint {
    final int type;
    private final MLPosition point;

    MLFaceKeyPoint(int type, MLPosition point) {
        this.type = type;
        this.point = point;
    }

    public MLPosition getPoint() {
        return point;
    }
}
