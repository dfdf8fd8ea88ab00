/*
 * Gets the result of evaluating the ready script in the WebView and only logs it.
 */
package com.tencent.qimei.webbridge;

import android.webkit.ValueCallback;

import com.tencent.qimei.logging.Logger;

/**
 * 就绪脚本的执行结果（只记日志；数据经 JsCallback 回传）
 */
public class ScriptEvaluatedCallback implements ValueCallback<String> {
    public final WebViewLoader loader;

    public ScriptEvaluatedCallback(WebViewLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onReceiveValue(String value) {
        // String.valueOf turns a null result into the text "null", so the log always gets a
        // string.
        Logger.info("WebViewLoader", String.valueOf(value));
    }
}
