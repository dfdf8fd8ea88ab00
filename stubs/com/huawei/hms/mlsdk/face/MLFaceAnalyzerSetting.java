// Stand-in for com.huawei.hms.mlsdk.face.MLFaceAnalyzerSetting (HMS ML Kit, AAR only): the
// options its caller sets; the stand-in analyser has no model for them to tune.
package com.huawei.hms.mlsdk.face;

public class MLFaceAnalyzerSetting {
    private MLFaceAnalyzerSetting() {
    }

    public static class Factory {
        public Factory setKeyPointType(int type) {
            return this;
        }

        public Factory setFeatureType(int type) {
            return this;
        }

        public Factory setShapeType(int type) {
            return this;
        }

        public Factory setTracingAllowed(boolean allowed, int mode) {
            return this;
        }

        public Factory setPerformanceType(int type) {
            return this;
        }

        public Factory setPoseDisabled(boolean disabled) {
            return this;
        }

        public Factory setMaxSizeFaceOnly(boolean maxSizeFaceOnly) {
            return this;
        }

        /**
         * The setting keeps none of the chosen options, unlike ML Kit's, which carries them to its
         * analyser.
         */
        public MLFaceAnalyzerSetting create() {
            return new MLFaceAnalyzerSetting();
        }
    }
}
