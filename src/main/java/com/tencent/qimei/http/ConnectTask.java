/*
 * Wraps one POST so it can run on an executor thread: run passes the stored url, body and callback
 * to HttpClient.doPost unchanged.
 */
package com.tencent.qimei.http;

/**
 * 在执行器线程上发送 POST 请求
 */
public class ConnectTask implements Runnable {
    public final String url;
    public final String body;
    public final HttpCallback callback;

    public ConnectTask(String url, String body, HttpCallback callback) {
        this.url = url;
        this.body = body;
        this.callback = callback;
    }

    @Override
    public void run() {
        HttpClient.doPost(url, body, callback);
    }
}
