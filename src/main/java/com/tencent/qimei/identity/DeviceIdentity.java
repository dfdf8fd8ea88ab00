/*
 * Builds the config request used by ConfigSyncTask: the URL is the qimei.config.server system
 * property with the boot id appended, and the body is a JSON object holding appKey, requestKey and
 * the Android id from DeviceInfo.
 */
package com.tencent.qimei.identity;

import com.tencent.qimei.device.DeviceInfo;

import org.json.JSONObject;

/**
 * 配置（策略）请求：地址取自系统属性 qimei.config.server，请求体带 appKey、请求密钥和设备标识
 */
public class DeviceIdentity {
    public static final String CONFIG_SERVER_PROPERTY = "qimei.config.server";
    public static final DeviceIdentity INSTANCE = new DeviceIdentity();

    public static DeviceIdentity getInstance() {
        return INSTANCE;
    }

    public String buildUrl(String bootId) {
        // An unset property and a null boot id both become empty strings, so the URL is never
        // null.
        return System.getProperty(CONFIG_SERVER_PROPERTY, "") + (bootId == null ? "" : bootId);
    }

    public String buildParams(String requestKey, String appKey) {
        JSONObject json = new JSONObject();
        try {
            json.put("appKey", appKey);
            json.put("requestKey", requestKey);
            json.put("deviceId", getDeviceId());
        } catch (Exception ignored) {
        }
        return json.toString();
    }

    public String getDeviceId() {
        return DeviceInfo.getInstance().getAndroidId();
    }
}
