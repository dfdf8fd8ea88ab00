package com.tencent.qimei.payload;

import decoder.StringDecoder;

public class DetailReporter {

    public static void reportDetail(String appKey, String field1, String field2, String field3, String field4) {
        ReportHandler.getInstance()
                .put(ReportKey.DETAIL_FIELD_1.getKey(), field1)
                .put(ReportKey.DETAIL_FIELD_2.getKey(), field2)
                .put(ReportKey.DETAIL_FIELD_3.getKey(), field3)
                .put(ReportKey.DETAIL_FIELD_4.getKey(), field4)
                .setAppKey(appKey)
                .setPath(StringDecoder.decode(new byte[]{}, new byte[]{}))
                .send(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }
}
