/*
 * Receives the outcome of one HTTP request, either the response body or the error details.
 */
package com.tencent.qimei.http;

/**
 * HTTP 请求结果回调
 */
public interface HttpCallback {
    void onSuccess(String body);

    void onFailure(String errorCode, int responseCode, String message);
}
