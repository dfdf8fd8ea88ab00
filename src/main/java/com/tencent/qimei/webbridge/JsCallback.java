/*
 * Receives a JavaScript callback from a web page and stores its data, key and iv as a
 * DeviceInfoResult tagged with the current page URL. It then signals a waiter, so a thread blocked
 * in awaitResult resumes and can read the stored result.
 */
package com.tencent.qimei.webbridge;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import decoder.StringDecoder;
import com.tencent.qimei.logging.Logger;

public class JsCallback {
    public final CallbackWaiter waiter;
    /**
     * Copied into the result only when a callback is stored, so setPageUrl must run before the
     * callback for the new URL to be recorded.
     */
    public String pageUrl;
    public DeviceInfoResult result;

    public JsCallback(String pageUrl) {
        this.pageUrl = pageUrl;
        this.result = null;
        this.waiter = new CallbackWaiter();
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public DeviceInfoResult getResult() {
        return this.result;
    }

    public void awaitResult() {
        this.waiter.await();
    }

    @JavascriptInterface
    public void callback(String data, String key, String iv) {
        storeResult(data, key, iv);
        // Runs even when storeResult rejected the input, so a waiting thread can wake with the
        // result still null.
        waiter.signal();
    }

    public final void storeResult(String data, String key, String iv) {
        boolean keyEmpty = TextUtils.isEmpty(key);
        // A null or empty key or iv leaves the previous result untouched.
        if (keyEmpty || TextUtils.isEmpty(iv)) {
            return;
        }

        this.result = new DeviceInfoResult(data, pageUrl, key, iv);

        Logger.warn(StringDecoder.decode(new byte[]{},
                new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}), data, key.length(), iv.length(), key, iv);
    }
}
