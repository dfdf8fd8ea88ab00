/*
 * Drives one web-page session through a WebViewProxy. start posts initSession to the main thread
 * and blocks the caller on the JsCallback until the page calls back. initSession configures the
 * settings, registers the callback, loads the page and schedules this runnable after timeoutMs.
 * run then posts loadScript to the main thread to execute the ready script. postRelease tears the
 * session down on the main thread, and the static call helpers simply forward to the instance
 * methods.
 */
package com.tencent.qimei.webbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebSettings;

import decoder.StringDecoder;
import com.tencent.qimei.executor.TaskExecutor;
import com.tencent.qimei.reflect.WebSettingsProxy;
import com.tencent.qimei.reflect.WebViewProxy;

public class JsSessionTask implements Runnable {

    public final JsCallback jsCallback;
    public WebViewProxy session;
    /**
     * Delay in milliseconds between loading the page and running the ready script.
     */
    public final int timeoutMs = 3000;

    public JsSessionTask() {
        this.session = null;
        // Starts with a decoded page URL, which initSession may replace.
        this.jsCallback = new JsCallback(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public static void callLoadScript(JsSessionTask task) {
        task.loadScript();
    }

    public static void callReleaseSession(JsSessionTask task) {
        task.releaseSession();
    }

    public static void callInitSession(JsSessionTask task, Context context) {
        task.initSession(context);
    }

    /**
     * Returns true only if the decoded class name loads through Class.forName.
     */
    public static boolean isSdkPresent() {
        String name = StringDecoder.decode(new byte[]{}, new byte[]{});

        try {
            Class.forName(name);
            return true;
        } catch (ClassNotFoundException nf) {
            return false;
        }
    }

    public final void releaseSession() {
        // The session is null before initialisation and after a release, so repeated release calls
        // do nothing.
        if (session == null) {
            return;
        }

        session.stop();
        session.close();
        session.release();
        // Clearing the field lets a later initSession build a fresh proxy.
        session = null;
    }

    public DeviceInfoResult getResult() {
        return jsCallback.getResult();
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void initSession(Context context) {
        session = new WebViewProxy(context);
        // If the proxy has no target, nothing is loaded or scheduled, so this session never
        // triggers the ready script.
        if (session.getTarget() == null) {
            return;
        }

        // When the proxy reports no result, the callback's page URL is swapped for another decoded
        // URL.
        if (session.getResult() == null) {
            String url = StringDecoder.decode(new byte[]{}, new byte[]{});
            jsCallback.setPageUrl(url);
        }

        String removedInterface = StringDecoder.decode(new byte[]{}, new byte[]{});
        // Three named interfaces are removed before this object's own bridge is added.
        session.removeJavascriptInterface(removedInterface);
        removedInterface = StringDecoder.decode(new byte[]{},
                new byte[]{});
        session.removeJavascriptInterface(removedInterface);
        removedInterface = StringDecoder.decode(new byte[]{}, new byte[]{});
        session.removeJavascriptInterface(removedInterface);

        WebSettingsProxy settings = session.getSettings();
        settings.setSavePassword(false);
        settings.setAllowFileAccess(false);
        // The file-URL access settings exist only from API 16.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        String interfaceName = StringDecoder.decode(new byte[]{}, new byte[]{});
        session.addJavascriptInterface(this.jsCallback, interfaceName);
        session.loadUrl(JsScripts.getLoadUrl());
        // Scheduled after loadUrl, so run fires about 3000 ms after the page load starts, on the
        // executor's thread.
        TaskExecutor.getInstance().schedule(timeoutMs, this);
    }

    public final void loadScript() {
        // evaluateJavascript needs API 19; older versions run the script through loadUrl.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            session.evaluateJavascript(JsScripts.getReadyScript(), null);
        } else {
            session.loadUrl(JsScripts.getReadyScript());
        }
    }

    public void postRelease() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new ReleaseSessionTask(this));
    }

    public void start(Context context) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new InitSessionTask(this, context));
        // Blocks until JsCallback.callback signals. Called on the main thread, it would block the
        // very looper that must run InitSessionTask.
        jsCallback.awaitResult();
    }

    @Override
    public void run() {
        // run arrives from the executor, off the main thread, so the WebView call is posted to the
        // main looper.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new LoadScriptTask(this));
    }
}
