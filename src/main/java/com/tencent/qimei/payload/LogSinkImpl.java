package com.tencent.qimei.payload;

import com.tencent.qimei.http.LogSink;
import com.tencent.qimei.logging.Logger;
import decoder.StringDecoder;

public class LogSinkImpl implements LogSink {

    public final ReportHandler handler;

    public LogSinkImpl(ReportHandler reportHandler) {
        this.handler = reportHandler;
    }

    @Override
    public void onSuccess(String str) {
    }

    @Override
    public void onFailure(String str, int code, String message) {
        Logger.info(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), new Object[]{str, code, message});
    }
}
