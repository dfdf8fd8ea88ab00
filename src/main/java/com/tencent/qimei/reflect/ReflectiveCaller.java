package com.tencent.qimei.reflect;

import com.tencent.qimei.util.ReflectUtil;

import decoder.StringDecoder;

public class ReflectiveCaller {
    public final Object target;
    public final String methodName = StringDecoder.decode(new byte[]{}, new byte[]{});

    public ReflectiveCaller(Object obj) {
        this.target = obj;
    }

    public final void callBool(String str, boolean z) {
        Object obj = this.target;
        if (obj == null) {
            return;
        }
        ReflectUtil.invokeMethod(StringDecoder.decode(new byte[]{}, new byte[]{}), str, obj, new Class[]{Boolean.TYPE}, new Object[]{Boolean.valueOf(z)});
    }

    public void setEnabled(boolean z) {
        callBool(StringDecoder.decode(new byte[]{}, new byte[]{}), z);
    }

    public void setVisible(boolean z) {
        callBool(StringDecoder.decode(new byte[]{}, new byte[]{}), z);
    }

    public void setClickable(boolean z) {
        callBool(StringDecoder.decode(new byte[]{}, new byte[]{}), z);
    }

    public void setFocusable(boolean z) {
        callBool(StringDecoder.decode(new byte[]{}, new byte[]{}), z);
    }

    public final void callInt(String str, int i) {
        Object obj = this.target;
        if (obj == null) {
            return;
        }
        ReflectUtil.invokeMethod(StringDecoder.decode(new byte[]{}, new byte[]{}), str, obj, new Class[]{Integer.TYPE}, new Object[]{Integer.valueOf(i)});
    }

    public void setFlag(boolean z) {
        callBool(StringDecoder.decode(new byte[]{}, new byte[]{}), z);
    }

    public void setValue(int i) {
        callInt(StringDecoder.decode(new byte[]{}, new byte[]{}), i);
    }
}
