/*
 * Drives a settings object that is reached only through reflection. Each setter forwards a boolean
 * or int value to a method named by a decoded string through ReflectUtil.invokeMethod. A null
 * target turns every setter into a no-op, so WebViewProxy.getSettings can wrap a null result
 * without its callers checking for it.
 */
package com.tencent.qimei.reflect;

import com.tencent.qimei.util.ReflectUtil;

import decoder.StringDecoder;

public class WebSettingsProxy {
    public final Object target;
    public final String methodName = StringDecoder.decode(new byte[]{}, new byte[]{});

    public WebSettingsProxy(Object settings) {
        this.target = settings;
    }

    /**
     * Passes Boolean.TYPE rather than Boolean.class, so the lookup matches a method that takes a
     * primitive boolean.
     */
    public final void callBool(String method, boolean value) {
        if (this.target == null) {
            return;
        }
        ReflectUtil.invokeMethod(StringDecoder.decode(new byte[]{}, new byte[]{}), method, this.target, new Class[]{Boolean.TYPE}, new Object[]{value});
    }

    public void setAllowFileAccessFromFileURLs(boolean value) {
        callBool(StringDecoder.decode(new byte[]{}, new byte[]{}), value);
    }

    public void setAllowUniversalAccessFromFileURLs(boolean value) {
        callBool(StringDecoder.decode(new byte[]{}, new byte[]{}), value);
    }

    public void setJavaScriptEnabled(boolean value) {
        callBool(StringDecoder.decode(new byte[]{}, new byte[]{}), value);
    }

    public void setSavePassword(boolean value) {
        callBool(StringDecoder.decode(new byte[]{}, new byte[]{}), value);
    }

    /**
     * Works like callBool but with Integer.TYPE, matching a method that takes a primitive int.
     */
    public final void callInt(String method, int value) {
        if (this.target == null) {
            return;
        }
        ReflectUtil.invokeMethod(StringDecoder.decode(new byte[]{}, new byte[]{}), method, this.target, new Class[]{Integer.TYPE}, new Object[]{value});
    }

    public void setAllowFileAccess(boolean value) {
        callBool(StringDecoder.decode(new byte[]{}, new byte[]{}), value);
    }

    public void setCacheMode(int mode) {
        callInt(StringDecoder.decode(new byte[]{}, new byte[]{}), mode);
    }
}
