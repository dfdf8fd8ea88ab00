/*
 * Callback for a first report attempt: it logs the response at debug level on success, and on a
 * network error it resends the same report once through its owner's reportError.
 */
package com.tencent.beacon.report;

import com.tencent.beacon.base.net.HttpResponse;
import com.tencent.beacon.base.net.NetError;
import com.tencent.beacon.base.net.request.ResponseCallback;
import com.tencent.beacon.base.util.LogUtil;

import decoder.StringDecoder;

class ReportCallback implements ResponseCallback<HttpResponse> {
    private final Throwable throwable;
    private final BaseReporter owner;
    private final String type, message;

    public ReportCallback(BaseReporter owner, String type, String message, Throwable throwable) {
        this.owner = owner;
        this.type = type;
        this.message = message;
        this.throwable = throwable;
    }

    @Override
    public void onResponse(HttpResponse httpResponse) {
        // Unlike LogCallback, this does not check httpResponse for null before calling toString.
        String msg = StringDecoder.decode(new byte[]{}, new byte[]{}) + httpResponse.toString();
        LogUtil.debug(StringDecoder.decode(new byte[]{}, new byte[]{}), msg);
    }

    @Override
    public void onError(NetError netError) {
        // The resend passes realtime as true and a LogCallback, whose empty onError stops further
        // retries.
        owner.reportError(type, message, throwable);
    }
}
