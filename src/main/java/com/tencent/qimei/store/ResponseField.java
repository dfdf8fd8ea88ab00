/*
 * Reads one top-level field from a server response. Each constant holds its JSON key, and Reader
 * parses the whole response again on every read.
 */
package com.tencent.qimei.store;

import com.tencent.qimei.logging.Logger;

import org.json.JSONObject;

import decoder.StringDecoder;

/**
 * 服务器应答 JSON 的字段：PRIMARY 为结果码，SECONDARY 为数据
 */
public enum ResponseField {
    PRIMARY, SECONDARY;

    public final String jsonKey = StringDecoder.decode(new byte[]{}, new byte[]{});

    public Reader forResponse(String response) {
        return new Reader(this, response);
    }

    public static class Reader {
        public final ResponseField field;
        public final String response;

        public Reader(ResponseField field, String response) {
            this.field = field;
            this.response = response;
        }

        public String read(String appKey) {
            try {
                // A missing key gives an empty string through optString. Unparsable JSON is logged
                // under the app key and also gives an empty string.
                return new JSONObject(response).optString(field.jsonKey);
            } catch (Exception e) {
                Logger.info(appKey, String.valueOf(e.getMessage()));
                return "";
            }
        }
    }
}
