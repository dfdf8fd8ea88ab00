/*
 * Holds one device identifier in two forms plus its app key. The identifier setters turn null into
 * an empty string, so isEmpty never dereferences null.
 */
package com.tencent.qimei.sdk;

/**
 * 设备标识：16 位与 36 位两种形式
 */
public class Qimei {
    public String qimei16 = "";
    public String qimei36 = "";
    public String appKey = "";

    public String getQimei() {
        // getQimei returns qimei16, not qimei36.
        return qimei16;
    }

    public String getQimei36() {
        return qimei36;
    }

    public void setQimei16(String qimei16) {
        this.qimei16 = qimei16 == null ? "" : qimei16;
    }

    public void setQimei36(String qimei36) {
        this.qimei36 = qimei36 == null ? "" : qimei36;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public boolean isEmpty() {
        return qimei16.isEmpty() && qimei36.isEmpty();
    }

    @Override
    public String toString() {
        return "Qimei{appKey=" + appKey + ", q16=" + qimei16 + ", q36=" + qimei36 + "}";
    }
}
