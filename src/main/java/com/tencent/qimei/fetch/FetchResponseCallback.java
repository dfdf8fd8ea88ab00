/*
 * Adapts an HTTP callback to a QimeiFetchTask. A successful body travels together with the
 * requestKey fixed when this callback was created. deliverResponse therefore receives that key,
 * not whatever key is current later. Failures carry the error code, HTTP status and message but no
 * key.
 */
package com.tencent.qimei.fetch;

import com.tencent.qimei.http.HttpCallback;

/**
 * id 请求的结果交回 QimeiFetchTask（成功时带上本次请求密钥）
 */
public class FetchResponseCallback implements HttpCallback {
    public final QimeiFetchTask task;
    public final String requestKey;

    public FetchResponseCallback(QimeiFetchTask task, String requestKey) {
        this.task = task;
        this.requestKey = requestKey;
    }

    @Override
    public void onSuccess(String body) {
        QimeiFetchTask.deliverResponse(task, body, requestKey);
    }

    @Override
    public void onFailure(String errorCode, int responseCode, String message) {
        QimeiFetchTask.deliverFailure(task, errorCode, responseCode, message);
    }
}
