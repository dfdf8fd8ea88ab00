/*
 * Sends one detail record through ReportHandler: four caller strings under fixed report keys,
 * tagged with the app key, a decoded path and a decoded send argument.
 */
package com.tencent.qimei.payload;

import decoder.StringDecoder;

public class DetailReporter {

    /**
     * Fields are put in the order source, extra, id, token; setAppKey and setPath follow the puts,
     * and send ends the chain.
     */
    public static void reportDetail(String appKey, String source, String extra, String id, String token) {
        ReportHandler.getInstance()
                .put(ReportKey.DETAIL_FIELD_1.getKey(), source)
                .put(ReportKey.DETAIL_FIELD_2.getKey(), extra)
                .put(ReportKey.DETAIL_FIELD_3.getKey(), id)
                .put(ReportKey.DETAIL_FIELD_4.getKey(), token)
                .setAppKey(appKey)
                .setPath(StringDecoder.decode(new byte[]{}, new byte[]{}))
                .send(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }
}
