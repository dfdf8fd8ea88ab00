/*
 * Immutable holder for what the page sends back. The getters expose the constructor's fields under
 * other names.
 */
package com.tencent.qimei.webbridge;

/**
 * 页面经 JsCallback 回传的结果：id 为回传数据，token 为 key，extra 为 iv，source 为页面地址
 */
public class DeviceInfoResult {
    /**
     * All four fields are final and set once in the constructor. Nothing here checks them for
     * null.
     */
    public final String data;
    public final String pageUrl;
    public final String key;
    public final String iv;

    public DeviceInfoResult(String data, String pageUrl, String key, String iv) {
        this.data = data;
        this.pageUrl = pageUrl;
        this.key = key;
        this.iv = iv;
    }

    public String getSource() {
        return pageUrl;
    }

    public String getExtra() {
        return iv;
    }

    public String getId() {
        return data;
    }

    public String getToken() {
        return key;
    }
}
