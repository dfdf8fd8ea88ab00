/*
 * Turns raw reply bytes for a NetCall into a checked result for the wrapped callback. For EVENT
 * requests it only checks that the event decoder returns a response, then forwards a null body.
 * For other types it decodes a ResponsePackage, requires the command to match the request's
 * responseCmd, a zero result and a non-empty payload, and forwards that payload. A failed check
 * throws NetException to the caller of onResponse instead of reaching the callback, and errors are
 * passed straight through.
 */
package com.tencent.beacon.base.net.request;

import com.tencent.beacon.base.net.NetError;
import com.tencent.beacon.base.net.NetException;
import com.tencent.beacon.base.net.NetManager;
import com.tencent.beacon.base.net.RequestType;
import com.tencent.beacon.base.net.connectivity.NetUtils;
import com.tencent.beacon.base.util.LogUtil;
import com.tencent.beacon.pack.AbstractResponseCommon;
import com.tencent.beacon.pack.ResponsePackage;

import decoder.StringDecoder;

class ResponseHandler implements ResponseCallback<byte[]> {

    public final ResponseCallback callback;

    public final NetCall call;

    public ResponseHandler(NetCall call, ResponseCallback callback) {
        this.call = call;
        this.callback = callback;
    }

    @Override
    public void onResponse(byte[] byteData) throws NetException {
        LogUtil.debug(StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}) + byteData.length);
        byte[] body;

        AbstractResponseCommon response;
        // The request type picks the decoder, matching the encoder chosen in NetRequest.build().
        if (call.getRequest().getRequestType() == RequestType.EVENT) {
            response = NetManager.getInstance().eventConverters.getResponseDecoder()
                    .convert(byteData);
            if (response == null) {
                throw new NetException(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            body = null;
        } else {
            response = NetManager.getInstance().jceConverters.getResponseDecoder()
                    .convert(byteData);
            if (response == null) {
                throw new NetException(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            ResponsePackage resp = (ResponsePackage) response;
            // For example, a reply with cmd 5 to a request built with responseCmd 6 is rejected.
            if (resp.cmd != call.getRequest().getResponseCmd()) {
                throw new NetException(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            if (resp.result != 0) {
                // 服务器返回结果有问题
                throw new NetException(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            // payload
            body = resp.sBuffer;
            if (body == null || body.length <= 0) {
                // 服务器返回payload错误
                throw new NetException(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        }
        // Runs only after all checks pass and before the callback, using the call's send time
        // together with the reply's server time and gateway address.
        NetUtils.adjustServerTime(call.getSentAt(), response.serverTime, response.srcGatewayIp);
        if (callback != null) {
            callback.onResponse(body);
        }
    }

    @Override
    public void onError(NetError error) {
        if (callback != null) {
            callback.onError(error);
        }
    }
}
