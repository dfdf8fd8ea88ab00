/*
 * Runnable that hands its captured WebViewLoader to WebViewLoader.callDestroyWebView when a
 * handler or executor runs it.
 */
package com.tencent.qimei.webbridge;

/**
 * 在主线程上销毁 WebView
 */
public class DestroyWebViewTask implements Runnable {
    public final WebViewLoader owner;

    public DestroyWebViewTask(WebViewLoader owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        WebViewLoader.callDestroyWebView(owner);
    }
}
