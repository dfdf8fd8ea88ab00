/*
 * Shared builder for id requests. buildUrl appends a token query parameter to a server address,
 * buildPayload serialises the request fields to JSON text, and ResponseData pulls the encrypted
 * data out of an answer through ResponseField.
 */
package com.tencent.qimei.fetch;

import com.tencent.qimei.logging.Logger;
import com.tencent.qimei.sdk.Qimei;
import com.tencent.qimei.store.ResponseField;

import org.json.JSONObject;

/**
 * id 请求：地址（服务器地址 + token）与请求体（JSON）
 */
public class RequestBuilder {
    public static final RequestBuilder INSTANCE = new RequestBuilder();

    public static RequestBuilder getInstance() {
        return INSTANCE;
    }

    public String buildUrl(String server, String token) {
        // A null or empty token leaves the address unchanged.
        if (token == null || token.isEmpty()) {
            return server;
        }
        // Uses & when the address already has a query. "host/path" with token "abc" gives
        // "host/path?token=abc", and "host/path?a=1" gives "host/path?a=1&token=abc".
        return server + (server.contains("?") ? "&" : "?") + "token=" + token;
    }

    public String buildPayload(String requestKey, String appKey, Qimei qimei, long timestamp, String cachedJson) {
        try {
            JSONObject json = new JSONObject();
            json.put("requestKey", requestKey);
            json.put("appKey", appKey);
            json.put("timestamp", timestamp);
            // Without a previous Qimei, the two id fields are left out altogether rather than sent
            // empty.
            if (qimei != null) {
                json.put(QimeiClient.KeyField.PRIMARY.getKey(), qimei.getQimei());
                json.put(QimeiClient.KeyField.SECONDARY.getKey(), qimei.getQimei36());
            }
            // "cached" is always present, as an empty string when there is no cached JSON.
            json.put("cached", cachedJson == null ? "" : cachedJson);
            return json.toString();
        } catch (Exception e) {
            // On failure the caller gets an empty string, which QimeiClient still sends as the
            // request body.
            Logger.logThrowable(e);
            return "";
        }
    }

    /**
     * 从应答中取出加密数据
     */
    public enum ResponseData {
        DEFAULT;

        /**
         * Reads the SECONDARY field of response, with an empty string as the default.
         */
        public String extract(String response, ResponseData... others) {
            return ResponseField.SECONDARY.forResponse(response).read("");
        }
    }
}
