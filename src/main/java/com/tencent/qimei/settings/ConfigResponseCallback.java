/*
 * Bridges HttpClient results back to a ConfigSyncTask. It keeps the requestKey sent with the
 * request because the success path needs it to read the config data; failures are forwarded
 * without it.
 */
package com.tencent.qimei.settings;

import com.tencent.qimei.http.HttpCallback;

/**
 * 配置请求的结果交回 ConfigSyncTask
 */
public class ConfigResponseCallback implements HttpCallback {
    public final ConfigSyncTask task;
    public final String requestKey;

    public ConfigResponseCallback(ConfigSyncTask task, String requestKey) {
        this.task = task;
        this.requestKey = requestKey;
    }

    @Override
    public void onSuccess(String body) {
        ConfigSyncTask.handleResponse(task, body, requestKey);
    }

    @Override
    public void onFailure(String errorCode, int responseCode, String message) {
        ConfigSyncTask.handleError(task, errorCode, responseCode, message);
    }
}
