/*
 * Handles the reply to a report POST. Success is ignored. Failure only logs the error code, HTTP
 * response code and message together with two decoded strings.
 */
package com.tencent.qimei.payload;

import com.tencent.qimei.http.HttpCallback;
import com.tencent.qimei.logging.Logger;
import decoder.StringDecoder;

public class ReportResponseCallback implements HttpCallback {

    public final ReportHandler handler;

    public ReportResponseCallback(ReportHandler reportHandler) {
        this.handler = reportHandler;
    }

    @Override
    public void onSuccess(String body) {
    }

    @Override
    public void onFailure(String errorCode, int responseCode, String message) {
        Logger.info(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), errorCode, responseCode, message);
    }
}
