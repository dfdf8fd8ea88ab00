// Stand-in for com.huawei.hms.mlsdk.face.MLFace (HMS ML Kit, AAR only): a found face with its
// contour points, key points and features, as its caller reads them. The stand-in analyser
// finds one by the rule at the top of MLFaceAnalyzer.
package com.huawei.hms.mlsdk.face;

import com.huawei.hms.mlsdk.common.MLPosition;

import java.util.List;

public class MLFace {
    private final List<MLPosition> allPoints;
    private final List<MLFaceKeyPoint> keyPoints;
    private final MLFaceFeature features;

    MLFace(List<MLPosition> allPoints, List<MLFaceKeyPoint> keyPoints, MLFaceFeature features) {
        this.allPoints = allPoints;
        this.keyPoints = keyPoints;
        this.features = features;
    }

    public List<MLPosition> getAllPoints() {
        return allPoints;
    }

    /** The key point of the given type, or null when the face has none of it. */
    public MLFaceKeyPoint getFaceKeyPoint(int type) {
        for (MLFaceKeyPoint keyPoint : keyPoints) {
            if (keyPoint.type == type) {
                return keyPoint;
            }
        }
        return null;
    }

    public MLFaceFeature getFeatures() {
        return features;
    }
}
