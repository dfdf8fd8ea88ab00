/*
 * Performs the id request synchronously on the calling thread and returns the response text. It
 * takes the server address from the appKey's config and builds the JSON body with
 * RequestBuilder.buildPayload, stamped with the current time. Every failure path gives an empty
 * string, so callers treat empty as no answer. KeyField names the two id fields that the request
 * body and QimeiFactory's parser share.
 */
package com.tencent.qimei.fetch;

import com.tencent.qimei.logging.Logger;
import com.tencent.qimei.sdk.Qimei;
import com.tencent.qimei.settings.ConfigRegistry;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 同步向 id 服务器（配置的 getServerAddress()）请求 Qimei，返回应答 JSON，失败时返回空串
 */
public class QimeiClient {
    public static final QimeiClient INSTANCE = new QimeiClient();

    public static QimeiClient getInstance() {
        return INSTANCE;
    }

    public String request(String requestId, String appKey, Qimei oldQimei, String cachedJson) {
        // The address is used as configured; a malformed one makes new URL throw, which ends in
        // the catch.
        String url = ConfigRegistry.lookup(appKey).getServerAddress();
        // buildPayload returns an empty string if building the JSON fails, and that empty body is
        // still sent.
        String body = RequestBuilder.getInstance().buildPayload(requestId, appKey, oldQimei, System.currentTimeMillis(), cachedJson);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            // 10-second limits on connecting and on each read keep a stalled server from holding
            // the caller's thread indefinitely. A timeout surfaces as an exception and gives an
            // empty result.
            connection.setConnectTimeout(10 * 1000);
            connection.setReadTimeout(10 * 1000);
            connection.setDoOutput(true);
            // try-with-resources closes the request stream before getResponseCode, the call that
            // waits for and reads the status.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            // Any status other than 200, including other 2xx codes, counts as failure, and the
            // body is not read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "";
            }
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                // Reads at most 1024 bytes per call until read returns -1, which marks the end of
                // the body.
                byte[] buffer = new byte[1024];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    response.write(buffer, 0, n);
                }
            }
            // The bytes are collected first and decoded once, so a multi-byte UTF-8 character
            // split across two reads is not broken.
            return response.toString("UTF-8");
        } catch (Exception e) {
            Logger.logThrowable(e);
            return "";
        } finally {
            if (connection != null) {
                // Disconnect runs on every path, including the early returns.
                connection.disconnect();
            }
        }
    }

    /**
     * Qimei JSON 的字段：PRIMARY 为 16 位形式，SECONDARY 为 36 位形式
     */
    public enum KeyField {
        PRIMARY("qimei16"), SECONDARY("qimei36");

        public final String key;

        KeyField(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }
}
