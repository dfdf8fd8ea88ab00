/*
 * Describes one serialized request to the server: its type, target (a full url or a host and
 * port), app key, headers, encoded body and the request and response command words. RequestBuilder
 * gathers these values, and build() adds the SDK info headers and encodes the payload into the
 * body. Event requests go through NetManager's event encoder. Every other type is wrapped with the
 * command word, extra params and app key into a RequestPackage and passed through the JCE encoder.
 * The stored responseCmd is later compared by ResponseHandler with the command carried by the
 * reply.
 */
package com.tencent.beacon.base.net.request;

import android.text.TextUtils;

import com.tencent.beacon.base.net.NetManager;
import com.tencent.beacon.base.net.RequestType;
import com.tencent.beacon.base.net.connectivity.NetUtils;
import com.tencent.beacon.pack.AbstractJceStruct;
import com.tencent.beacon.pack.RequestPackage;
import com.tencent.beacon.pack.RequestPackageV2;

import decoder.StringDecoder;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 请求request
 */
public class NetRequest {
    /**
     * Selects the encoding path in build(); only EVENT is treated differently from the other
     * types.
     */
    private final RequestType requestType;
    /**
     * 指定UrI时使用
     */
    private final String url;
    /**
     * Host domain
     */
    private final String host;
    /**
     * port
     */
    private final int port;
    private final String appKey;
    /**
     * 序列化后字节存放位置
     */
    private final byte[] body;
    /**
     * Custom headers plus the entries from NetUtils.getSdkInfo() merged in by build().
     */
    private final Map<String, String> headers;
    /**
     * 请求命令字
     */
    private final int requestCmd;
    /**
     * 应答命令字
     */
    private final int responseCmd;

    private NetRequest(RequestType requestType,
                       String url,
                       String host,
                       int port,
                       String appKey,
                       byte[] body,
                       Map<String, String> headers,
                       int requestCmd,
                       int responseCmd) {
        this.requestType = requestType;
        this.url = url;
        this.host = host;
        this.port = port;
        this.appKey = appKey;
        this.body = body;
        this.headers = headers;
        this.requestCmd = requestCmd;
        this.responseCmd = responseCmd;
    }
    public byte[] getBody() {
        return body;
    }

    public String getHost() {
        return host;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public int getPort() {
        return port;
    }

    public int getResponseCmd() {
        return responseCmd;
    }

    public RequestType getRequestType() {
        return requestType;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        // Reports the body only by its length; the bytes themselves are left out.
        return StringDecoder.decode(new byte[]{}, new byte[]{}) + requestType
                + StringDecoder.decode(new byte[]{}, new byte[]{}) + url + '\''
                + StringDecoder.decode(new byte[]{}, new byte[]{}) + host + '\''
                + StringDecoder.decode(new byte[]{}, new byte[]{}) + port
                + StringDecoder.decode(new byte[]{}, new byte[]{}) + appKey + '\''
                + StringDecoder.decode(new byte[]{}, new byte[]{}) + body.length
                + StringDecoder.decode(new byte[]{}, new byte[]{}) + headers
                + StringDecoder.decode(new byte[]{}, new byte[]{}) + requestCmd
                + StringDecoder.decode(new byte[]{}, new byte[]{}) + responseCmd + '}';
    }

    public static RequestBuilder newBuilder() {
        return new RequestBuilder();
    }

    public static final class RequestBuilder {
        private RequestType requestType;
        private String url;
        private String host;
        private int port;
        private String appKey;
        /**
         * A ConcurrentHashMap, so addHeader with a null key or value throws NullPointerException.
         */
        private Map<String, String> headers = new ConcurrentHashMap<>(5);
        /**
         * Insertion-ordered, so params reach buildRequestPackage in the order they were added;
         * re-adding a key replaces its value but keeps its first position.
         */
        private Map<String, String> params = new LinkedHashMap<>(10);
        private AbstractJceStruct payload;
        private byte[] body;
        /**
         * 请求命令字
         */
        private int requestCmd;
        private int responseCmd;

        public RequestBuilder setRequestType(RequestType requestType) {
            this.requestType = requestType;
            return this;
        }

        /**
         * 直接指定URI
         *
         * @param url 直接请求url
         */
        public RequestBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        /**
         * 使用ip和port直接发起请求
         *
         * @param host Host domain
         */
        public RequestBuilder setHostAndPort(String host, int port) {
            this.host = host;
            this.port = port;
            return this;
        }

        /**
         * 应答命令字
         *
         * @param responseCmd the command the reply must carry
         */
        public RequestBuilder setResponseCmd(int responseCmd) {
            this.responseCmd = responseCmd;
            return this;
        }

        /**
         * 请求附加的键值对
         *
         * @param key   key
         * @param value value
         */
        public RequestBuilder addParam(String key, String value) {
            // Null values become empty strings so the key is still sent; a null key is passed on
            // to the map unchanged.
            if (value == null) {
                value = "";
            }
            params.put(key, value);
            return this;
        }

        /**
         * 自定义header
         *
         * @param key   key
         * @param value Value
         */
        public RequestBuilder addHeader(String key, String value) {
            headers.put(key, value);
            return this;
        }

        /**
         * 请求命令字
         */
        public RequestBuilder setRequestCmd(int requestCmd) {
            this.requestCmd = requestCmd;
            return this;
        }

        public RequestBuilder addParams(Map<String, String> params) {
            if (params != null) {
                // A null map is ignored; entries overwrite earlier params with the same key.
                this.params.putAll(params);
            }
            return this;
        }

        public RequestBuilder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public RequestBuilder setPayload(AbstractJceStruct payload) {
            this.payload = payload;
            return this;
        }

        public NetRequest build() {
            // A target is required: either a url or a host must be non-empty; port is not checked
            // and stays 0 when never set.
            if (TextUtils.isEmpty(url) && TextUtils.isEmpty(host)) {
                throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            // An empty or null app key is rejected for every request type, including EVENT, whose
            // body does not use it.
            if (TextUtils.isEmpty(appKey)) {
                throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            NetManager netManager = NetManager.getInstance();
            // SDK info is merged after custom headers, so an SDK entry replaces a custom header
            // with the same name; calling build() again merges it again into the same map.
            headers.putAll(NetUtils.getSdkInfo());
            if (requestType == RequestType.EVENT) {
                // Event requests skip params, appKey and requestCmd; the payload must be a
                // RequestPackageV2, or the cast throws ClassCastException.
                body = netManager.eventConverters.getRequestEncoder().convert((RequestPackageV2) payload);
            } else {
                // Without a payload the inner buffer is empty, so the package still carries the
                // command word, params and app key.
                byte[] buffer = payload == null ? "".getBytes() : payload.toByteArray();
                // 构造请求包头
                RequestPackage requestPackage =
                        NetUtils.buildRequestPackage(requestCmd, buffer, params, appKey);
                // 序列化
                body = netManager.jceConverters.getRequestEncoder().convert(requestPackage);
            }
            // headers is the builder's own map, not a copy, so later addHeader calls on this
            // builder also show in the built request.
            return new NetRequest(requestType, url, host, port, appKey, body, headers, requestCmd,
                    responseCmd);
        }
    }
}
