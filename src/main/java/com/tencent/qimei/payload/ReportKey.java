/*
 * Lists the field names used in report JSON. Each constant holds its JSON key, decoded once when
 * the enum is initialised and returned by getKey.
 */
package com.tencent.qimei.payload;

import decoder.StringDecoder;

/**
 * 上报 JSON 的字段名
 */
public enum ReportKey {
    APP_CHANNEL, APP_KEY, APP_VERSION, CLIENT_INFO, DETAIL_FIELD_1, DETAIL_FIELD_2,
    DETAIL_FIELD_3, DETAIL_FIELD_4, DURATION_1, DURATION_2, DURATION_3, INIT_PARAM_1,
    INIT_PARAM_2, INIT_PARAM_3, INIT_PARAM_4, INIT_SUCCESS, IP_ADDRESS, MESSAGE,
    NETWORK_TYPE, PAYLOAD, REQUEST_ID, RESULT_FIELD_1, RESULT_FIELD_2, RESULT_TYPE,
    SDK_VERSION, STATUS, TYPE_CODE;

    public final String key = StringDecoder.decode(new byte[]{}, new byte[]{});

    public String getKey() {
        return key;
    }
}
