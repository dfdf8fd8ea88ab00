/*
 * Runs the same page-and-callback flow as JsSessionTask, but with a real WebView. start posts
 * createWebView to the main thread and blocks on the JsCallback bridge. createWebView replaces any
 * earlier view, locks down its settings, registers the bridge, attaches a LoaderClient and loads
 * the page. Nothing here sets a timer: the ready script runs through injectScript, reached by
 * callInjectScript. postDestroy tears the view down on the main thread.
 */
package com.tencent.qimei.webbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebSettings;
import android.webkit.WebView;

import decoder.StringDecoder;

public class WebViewLoader {
    public final JsCallback jsBridge;
    /**
     * Null until createWebView runs and again after destroyWebView.
     */
    public WebView webView;

    public WebViewLoader() {
        webView = null;
        jsBridge = new JsCallback(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public static void callInjectScript(WebViewLoader loader, WebView view) {
        loader.injectScript(view);
    }

    public static void callCreateWebView(WebViewLoader loader, Context context) {
        loader.createWebView(context);
    }

    public static void callDestroyWebView(WebViewLoader loader) {
        loader.destroyWebView();
    }

    public final void destroyWebView() {
        if (webView == null) {
            return;
        }

        // Children, tag and history are cleared before destroy, and nulling the field makes later
        // destroy calls no-ops.
        webView.removeAllViews();
        webView.setTag(null);
        webView.clearHistory();
        webView.destroy();
        webView = null;
    }

    public DeviceInfoResult getResult() {
        return jsBridge.getResult();
    }

    public final void injectScript(WebView webView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On API 19 and up, the evaluation result goes to ScriptEvaluatedCallback; the older
            // loadUrl path has no such callback.
            webView.evaluateJavascript(JsScripts.getReadyScript(), new ScriptEvaluatedCallback(this));
        } else {
            webView.loadUrl(JsScripts.getReadyScript());
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public final void createWebView(Context context) {
        // Reuse destroys the previous view first, so at most one WebView from this loader holds
        // the bridge.
        if (webView != null) {
            destroyWebView();
        }

        webView = new WebView(context);
        webView.removeJavascriptInterface(StringDecoder.decode(new byte[]{}, new byte[]{}));
        webView.removeJavascriptInterface(StringDecoder.decode(new byte[]{},
                new byte[]{}));
        webView.removeJavascriptInterface(StringDecoder.decode(new byte[]{}, new byte[]{}));

        WebSettings settings = webView.getSettings();
        settings.setSavePassword(false);
        settings.setAllowFileAccess(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }

        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        String jsBridgeName = StringDecoder.decode(new byte[]{}, new byte[]{});
        webView.addJavascriptInterface(jsBridge, jsBridgeName);

        // The client holds this loader, so page events from the WebView can call back into it.
        webView.setWebViewClient(new LoaderClient(this));
        webView.loadUrl(JsScripts.getLoadUrl());
    }

    public void start(Context context) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new CreateWebViewTask(this, context));
        // Blocks until the page's bridge call signals, so it must not run on the main thread,
        // where CreateWebViewTask is queued.
        jsBridge.awaitResult();
    }

    public void postDestroy() {
        Handler handler = new Handler(Looper.getMainLooper());
        // Posted so the WebView is destroyed on the main looper, the thread start created it on.
        handler.post(new DestroyWebViewTask(this));
    }
}
