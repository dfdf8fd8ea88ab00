/*
 * Holds one HTTP call's method, URL, headers, body kind, the body for that kind and a tag, exposed
 * only through getters and created through HttpRequestBuilder. The builder collects values through
 * chained setters and fixes the body kind on the first body-related call through checkBodyType.
 * build() then checks that the method, URL, body kind and matching body are present before calling
 * the private constructor. The built request keeps the builder's header and form maps by reference
 * rather than copying them.
 */
package com.tencent.beacon.base.net.request;

import android.text.TextUtils;

import com.tencent.beacon.base.net.BodyType;
import com.tencent.beacon.base.net.HttpMethod;

import decoder.StringDecoder;

import java.util.HashMap;
import java.util.Map;

/**
 * http请求
 */
public class HttpRequest {

    private final String url;
    private final HttpMethod method;
    private final Map<String, String> headers;
    /**
     * Chooses which of jsonBody, formParams or data carries the body; build() has already checked
     * that the chosen one is present.
     */
    private BodyType bodyType;
    /**
     * JSON Body
     */
    private String jsonBody;
    /**
     * FORM Body
     */
    private final Map<String, String> formParams;
    /**
     * DATA Body
     */
    private byte[] data;

    private HttpRequest(HttpMethod method, String url, Map<String, String> headers, BodyType bodyType,
                        String jsonBody, Map<String, String> formParams, byte[] data, String tag) {
        this.method = method;
        this.url = url;
        this.headers = headers;
        this.bodyType = bodyType;
        this.jsonBody = jsonBody;
        this.formParams = formParams;
        this.data = data;
        this.tag = tag;
    }

    public BodyType getBodyType() {
        return bodyType;
    }

    public byte[] getData() {
        return data;
    }

    private final String tag;

    public Map<String, String> getFormParams() {
        return formParams;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getJsonBody() {
        return jsonBody;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public String getTag() {
        return tag;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        // Joins decoded labels with the field values, leaves data out and ends with a closing
        // brace.
        return StringDecoder.decode(new byte[]{}, new byte[]{}) + url + '\''
                + StringDecoder.decode(new byte[]{}, new byte[]{}) + method
                + StringDecoder.decode(new byte[]{}, new byte[]{}) + headers
                + StringDecoder.decode(new byte[]{}, new byte[]{}) + formParams
                + StringDecoder.decode(new byte[]{}, new byte[]{}) + bodyType
                + StringDecoder.decode(new byte[]{}, new byte[]{}) + jsonBody + '\''
                + StringDecoder.decode(new byte[]{}, new byte[]{}) + tag + '\''
                + '}';
    }

    public static HttpRequestBuilder newBuilder() {
        return new HttpRequestBuilder();
    }

    public static class HttpRequestBuilder {
        private String url;
        private HttpMethod method;
        /**
         * These maps are handed to the built HttpRequest without copying, so a later addFormParams
         * on the same builder also changes any request already built from it.
         */
        private Map<String, String> headers = new HashMap<>(3);
        private Map<String, String> formParams = new HashMap<>(3);
        private BodyType bodyType;
        private String jsonBody;
        private String tag;
        private byte[] data;

        /**
         * Locks the body kind on first use: if none is set yet it takes type, otherwise a
         * different type throws IllegalStateException, e.g. a second FORM call passes while FORM
         * after the kind was set to JSON fails.
         */
        private void checkBodyType(BodyType type) {
            if (bodyType == null) {
                bodyType = type;
            }
            if (bodyType != type) {
                throw new IllegalStateException(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        }

        public HttpRequestBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public HttpRequestBuilder setMethod(HttpMethod method) {
            this.method = method;
            return this;
        }

        /**
         * The kind check runs before the merge, so the body becomes FORM even if putAll then fails
         * on a null map; keys already present are overwritten.
         */
        public HttpRequestBuilder addFormParams(Map<String, String> params) {
            checkBodyType(BodyType.FORM);
            formParams.putAll(params);
            return this;
        }

        public HttpRequestBuilder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * Validates in order (method, non-empty url, body kind, then the body for that kind) and
         * throws NullPointerException at the first missing one; an empty form map or empty JSON
         * string counts as missing, while a zero-length data array is accepted.
         */
        public HttpRequest build() {
            if (method == null) {
                throw new NullPointerException(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            if (TextUtils.isEmpty(url)) {
                throw new NullPointerException(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            if (bodyType == null) {
                throw new NullPointerException(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            switch (bodyType) {
                case JSON:
                    if (TextUtils.isEmpty(jsonBody)) {
                        throw new NullPointerException(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                    break;
                case FORM:
                    if (formParams.isEmpty()) {
                        throw new NullPointerException(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                    break;
                case DATA:
                    if (data == null) {
                        throw new NullPointerException(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                    break;
                default:
                    break;
            }
            return new HttpRequest(method, url, headers, bodyType, jsonBody, formParams, data, tag);
        }

    }

}
