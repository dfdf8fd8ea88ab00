package com.tencent.qimei.settings;

import com.tencent.qimei.http.LogSink;

/**
 * 配置请求的结果交回 QimeiRefreshTask
 */
public class ReportRecord implements LogSink {
    public final QimeiRefreshTask task;
    public final String requestKey;

    public ReportRecord(QimeiRefreshTask task, String requestKey) {
        this.task = task;
        this.requestKey = requestKey;
    }

    @Override
    public void onSuccess(String body) {
        QimeiRefreshTask.handleResponse(task, body, requestKey);
    }

    @Override
    public void onFailure(String errorCode, int responseCode, String message) {
        QimeiRefreshTask.handleError(task, errorCode, responseCode, message);
    }
}
