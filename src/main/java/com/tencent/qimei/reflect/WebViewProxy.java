/*
 * Wraps an object created reflectively from a decoded class name through a Context constructor,
 * and forwards calls to it through ReflectUtil.invokeMethod with each method named by a decoded
 * string. Every call first checks target: after release, or if construction gave null, calls do
 * nothing and value-returning calls give null. getSettings wraps the reflected settings object in
 * a WebSettingsProxy, and evaluateJavascript loads its callback type by name before invoking.
 */
package com.tencent.qimei.reflect;

import android.content.Context;

import com.tencent.qimei.util.ReflectUtil;

import decoder.StringDecoder;

public class WebViewProxy {
    public Object target;
    public final String key = StringDecoder.decode(new byte[]{}, new byte[]{});

    public WebViewProxy(Context context) {
        // target holds whatever ReflectUtil.newInstance returns; the null checks in every method
        // cover the case where that is null.
        this.target = ReflectUtil.newInstance(StringDecoder.decode(new byte[]{}, new byte[]{}), new Class[]{Context.class}, new Object[]{context});
    }

    public final void call(String method, String arg) {
        Object webView = this.target;
        if (webView == null) {
            return;
        }
        // The Class array lists the parameter types the method is looked up by; here that is one
        // String.
        ReflectUtil.invokeMethod(StringDecoder.decode(new byte[]{}, new byte[]{}), method, webView, new Class[]{String.class}, new Object[]{arg});
    }

    public void release() {
        // Only drops the reference. It does not call close or stop on the wrapped object, so call
        // those first if they are needed.
        this.target = null;
    }

    public final void callNoArgs(String method) {
        Object webView = this.target;
        if (webView == null) {
            return;
        }
        ReflectUtil.invokeMethod(StringDecoder.decode(new byte[]{}, new byte[]{}), method, webView, new Class[0], new Object[0]);
    }

    public final Object callForResult(String method) {
        Object webView = this.target;
        if (webView == null) {
            return null;
        }
        return ReflectUtil.invokeMethod(StringDecoder.decode(new byte[]{}, new byte[]{}), method, webView, new Class[0], new Object[0]);
    }

    public Object getTarget() {
        return this.target;
    }

    public Object getResult() {
        if (this.target == null) {
            return null;
        }
        return callForResult(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public void removeJavascriptInterface(String name) {
        call(StringDecoder.decode(new byte[]{}, new byte[]{}), name);
    }

    public void addJavascriptInterface(Object object, String name) {
        Object webView = this.target;
        if (webView == null) {
            return;
        }
        // The method is looked up with Object and String parameter types, so the object goes first
        // and the interface name second.
        ReflectUtil.invokeMethod(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), webView, new Class[]{Object.class, String.class}, new Object[]{object, name});
    }

    public void close() {
        callNoArgs(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public WebSettingsProxy getSettings() {
        if (this.target == null) {
            return null;
        }
        // A null result from callForResult still produces a WebSettingsProxy, and that proxy's
        // setters then do nothing.
        return new WebSettingsProxy(callForResult(StringDecoder.decode(new byte[]{}, new byte[]{})));
    }

    public void loadUrl(String url) {
        call(StringDecoder.decode(new byte[]{}, new byte[]{}), url);
    }

    public void stop() {
        callNoArgs(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    // The second parameter type is loaded by name at runtime.
    public void evaluateJavascript(String script, Object callback) {
        if (this.target == null) {
            return;
        }
        Class<?> cls = null;
        try {
            // If the class cannot be loaded, the stack trace is printed and the method returns
            // without invoking anything.
            cls = Class.forName(StringDecoder.decode(new byte[]{}, new byte[]{}));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        if (cls == null) {
            return;
        }
        // callback must be an instance of cls, or null, to fit the signature the method is looked
        // up by.
        ReflectUtil.invokeMethod(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), this.target, new Class[]{String.class, cls}, new Object[]{script, callback});
    }
}
