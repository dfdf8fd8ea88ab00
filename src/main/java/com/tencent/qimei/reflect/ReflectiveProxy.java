package com.tencent.qimei.reflect;

import android.content.Context;

import com.tencent.qimei.util.ReflectUtil;

import decoder.StringDecoder;

public class ReflectiveProxy {
    public Object target;
    public final String key = StringDecoder.decode(new byte[]{}, new byte[]{});

    public ReflectiveProxy(Context context) {
        this.target = ReflectUtil.newInstance(StringDecoder.decode(new byte[]{}, new byte[]{}), new Class[]{Context.class}, new Object[]{context});
    }

    public final void call(String str, String str2) {
        Object obj = this.target;
        if (obj == null) {
            return;
        }
        ReflectUtil.invokeMethod(StringDecoder.decode(new byte[]{}, new byte[]{}), str, obj, new Class[]{String.class}, new Object[]{str2});
    }

    public void release() {
        this.target = null;
    }

    public final void callNoArgs(String str) {
        Object obj = this.target;
        if (obj == null) {
            return;
        }
        ReflectUtil.invokeMethod(StringDecoder.decode(new byte[]{}, new byte[]{}), str, obj, new Class[0], new Object[0]);
    }

    public final Object callForResult(String str) {
        Object obj = this.target;
        if (obj == null) {
            return null;
        }
        return ReflectUtil.invokeMethod(StringDecoder.decode(new byte[]{}, new byte[]{}), str, obj, new Class[0], new Object[0]);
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

    public void perform(String str) {
        call(StringDecoder.decode(new byte[]{}, new byte[]{}), str);
    }

    public void callWithObject(Object obj, String str) {
        Object obj2 = this.target;
        if (obj2 == null) {
            return;
        }
        ReflectUtil.invokeMethod(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), obj2, new Class[]{Object.class, String.class}, new Object[]{obj, str});
    }

    public void close() {
        callNoArgs(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public ReflectiveCaller getCaller() {
        if (this.target == null) {
            return null;
        }
        return new ReflectiveCaller(callForResult(StringDecoder.decode(new byte[]{}, new byte[]{})));
    }

    public void invoke(String str) {
        call(StringDecoder.decode(new byte[]{}, new byte[]{}), str);
    }

    public void stop() {
        callNoArgs(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    // The second parameter type is loaded by name at runtime.
    public void callWithTypedArg(String str, Object obj) {
        if (this.target == null) {
            return;
        }
        Class<?> cls = null;
        try {
            cls = Class.forName(StringDecoder.decode(new byte[]{}, new byte[]{}));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        if (cls == null) {
            return;
        }
        ReflectUtil.invokeMethod(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), this.target, new Class[]{String.class, cls}, new Object[]{str, obj});
    }
}
