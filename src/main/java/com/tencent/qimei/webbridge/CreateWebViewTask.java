/*
 * Runnable that keeps a WebViewLoader and a Context from construction and passes both to
 * WebViewLoader.callCreateWebView on whichever thread runs it.
 */
package com.tencent.qimei.webbridge;

import android.content.Context;

/**
 * 在主线程上创建 WebView 并加载页面
 */
public class CreateWebViewTask implements Runnable {
    public final WebViewLoader owner;
    public final Context context;

    public CreateWebViewTask(WebViewLoader owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void run() {
        WebViewLoader.callCreateWebView(owner, context);
    }
}
