/*
 * WebViewClient that starts WebViewLoader's script injection each time the WebView reports a
 * finished page.
 */
package com.tencent.qimei.webbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 页面加载完成后注入就绪脚本
 */
public class LoaderClient extends WebViewClient {
    public final WebViewLoader loader;

    public LoaderClient(WebViewLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The super call runs first. Injection then runs for every finished page, with no check of
        // the url.
        WebViewLoader.callInjectScript(loader, view);
    }
}
