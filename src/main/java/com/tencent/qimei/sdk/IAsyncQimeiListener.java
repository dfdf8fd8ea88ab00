/*
 * Receives the result, which QimeiSDK.getQimei delivers on a TaskExecutor thread.
 */
package com.tencent.qimei.sdk;

/**
 * 异步获取 Qimei 的结果回调
 */
public interface IAsyncQimeiListener {
    void onQimeiDispatch(Qimei qimei);
}
