/*
 * Callback for reports resent through reportError: it logs successful responses at debug level and
 * ignores failures.
 */
package com.tencent.beacon.report;

import com.tencent.beacon.base.net.HttpResponse;
import com.tencent.beacon.base.net.NetError;
import com.tencent.beacon.base.net.request.ResponseCallback;
import com.tencent.beacon.base.util.LogUtil;

import decoder.StringDecoder;

class LogCallback implements ResponseCallback<HttpResponse> {
    private final BaseReporter reporter;

    public LogCallback(BaseReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public void onResponse(HttpResponse httpResponse) {
        // A null response is skipped rather than logged.
        if (httpResponse != null) {
            String msg = StringDecoder.decode(new byte[]{}, new byte[]{}) + httpResponse.toString();
            LogUtil.debug(StringDecoder.decode(new byte[]{}, new byte[]{}), msg);
        }
    }

    /**
     * Doing nothing here ends the chain, so a failed resend is never retried again.
     */
    @Override
    public void onError(NetError netError) {

    }
}
