/*
 * Builds and sends one report as a POST form request on a TaskScheduler thread. It merges the
 * owner's common parameters with this report's type, message, stack trace and a random value. It
 * then picks one of two addresses from the realtime flag, hands the request to NetManager with the
 * given callback, and logs the report at error level.
 */
package com.tencent.beacon.report;

import com.tencent.beacon.base.net.HttpMethod;
import com.tencent.beacon.base.net.NetManager;
import com.tencent.beacon.base.net.request.HttpRequest;
import com.tencent.beacon.base.net.request.ResponseCallback;
import com.tencent.beacon.base.net.HttpResponse;
import com.tencent.beacon.base.util.BaseUtil;
import com.tencent.beacon.base.util.LogUtil;

import decoder.StringDecoder;

import java.util.LinkedHashMap;
import java.util.Map;

class ReportTask implements Runnable {
    private final BaseReporter owner;
    private final String type, message;
    private final Throwable throwable;
    private final boolean realtime;
    private final ResponseCallback<HttpResponse> callback;

    public ReportTask(BaseReporter owner, String type, String message, Throwable throwable, boolean realtime, ResponseCallback<HttpResponse> callback) {
        this.owner = owner;
        this.type = type;
        this.message = message;
        this.throwable = throwable;
        this.realtime = realtime;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Holds the owner's monitor, the same one its synchronized reporting methods use, so the
        // common parameters are not read while initParams is filling them.
        synchronized (owner) {
            // Copying keeps the per-report fields below out of the shared map.
            Map<String, String> params = new LinkedHashMap<>(owner.getCommonParams());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), type);
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), message);
            // The stack trace string is built from throwable, which is null for report(type,
            // message).
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), BaseUtil.getStackTraceString(throwable));
            // Math.random() adds a value in [0, 1) that changes with every request.
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), String.valueOf(Math.random()));

            // The address depends only on realtime, not on the owner's getEndpoint, which travels
            // as a form field instead.
            String url = realtime ? StringDecoder.decode(new byte[]{}, new byte[]{}) : StringDecoder.decode(new byte[]{}, new byte[]{});
            HttpRequest request = HttpRequest.newBuilder()
                    .setUrl(url)
                    .setTag(StringDecoder.decode(new byte[]{}, new byte[]{}))
                    .addFormParams(params)
                    .setMethod(HttpMethod.POST)
                    .build();
            // The response or error reaches callback, which is a ReportCallback for first attempts
            // and a LogCallback for resends.
            NetManager.getInstance()
                    .newCall(request)
                    .enqueue(callback);
            LogUtil.error(StringDecoder.decode(new byte[]{}, new byte[]{}), type, message, BaseUtil.getStackTraceString(throwable));
        }
    }
}
