package com.tencent.qimei.store;

import com.tencent.qimei.logging.Logger;

import org.json.JSONObject;

import decoder.StringDecoder;

/**
 * 服务器应答 JSON 的字段：PRIMARY 为结果码，SECONDARY 为数据
 */
public enum KeyStoreRegistry {
    PRIMARY, SECONDARY;

    public final String field = StringDecoder.decode(new byte[]{}, new byte[]{});

    public Reader forKey(String response) {
        return new Reader(this, response);
    }

    public static class Reader {
        public final KeyStoreRegistry key;
        public final String response;

        public Reader(KeyStoreRegistry key, String response) {
            this.key = key;
            this.response = response;
        }

        public String read(String appKey) {
            try {
                return new JSONObject(response).optString(key.field);
            } catch (Exception e) {
                Logger.info(appKey, String.valueOf(e.getMessage()));
                return "";
            }
        }
    }
}
