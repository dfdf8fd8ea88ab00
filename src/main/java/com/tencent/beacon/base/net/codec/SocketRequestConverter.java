/*
 * Turns a NetRequest into a SocketRequestPackage that carries the request's body and its headers.
 * The host from HostConfig is put under a decoded header name, but only when that header is not
 * already present and the host is non-empty.
 */
package com.tencent.beacon.base.net.codec;

import android.text.TextUtils;

import com.tencent.beacon.base.net.request.NetRequest;
import com.tencent.beacon.config.HostConfig;
import com.tencent.beacon.pack.SocketRequestPackage;

import java.util.Map;

import decoder.StringDecoder;

public final class SocketRequestConverter implements Converter<NetRequest, SocketRequestPackage> {

    @Override
    public SocketRequestPackage convert(NetRequest request) {
        Map<String, String> newHeaders = addHeaders(request);
        return new SocketRequestPackage(newHeaders, request.getBody());
    }

    /**
     * An existing header under the decoded name is left as it is. No header is added when the host
     * is null or empty, since TextUtils.isEmpty treats both alike.
     */
    private Map<String, String> addHeaders(NetRequest request) {
        Map<String, String> headers = request.getHeaders();

        if (!headers.containsKey(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            String host = HostConfig.getInstance().getHost();
            if (!TextUtils.isEmpty(host)) {
                headers.put(StringDecoder.decode(new byte[]{}, new byte[]{}), host);
            }
        }
        return headers;
    }
}
