/*
 * Per-app config read by the SDK: switches for each identifier kind, cached identifier values,
 * timing numbers, a token and a boot id. It is registered by name as an IDependency.
 */
package com.tencent.qimei.settings;

import com.tencent.qimei.shellapi.IDependency;

/**
 * 按 appId 注册的配置（策略）
 */
public interface DataSource extends IDependency {
    /** 未配置 id 服务器地址时读取的系统属性 */
    String ID_SERVER_PROPERTY = "qimei.id.server";

    boolean isEnabledA();

    boolean isEnabledB();

    boolean isEnabledC();

    String getConfiguredServerAddress();

    boolean isEnabledLegacy();

    String getDecodedSecret();

    boolean isImeiEnabled();

    boolean isEnabledH();

    boolean isImsiEnabled();

    boolean isFalconEnabled();

    String getCachedImei();

    boolean isMacEnabled();

    String getCachedImsi();

    String getCachedMac();

    boolean isAndroidIdEnabled();

    String getCachedAndroidId();

    int getReportDelay();

    boolean isEnabledR();

    String getCachedOaid();

    boolean isMeidEnabled();

    boolean isOaidEnabled();

    boolean isCidEnabled();

    String getCachedCid();

    boolean isModelEnabled();

    int getSampleRate();

    String getCachedModel();

    int getRefreshInterval();

    String getToken();

    String getBootId();

    /** id 服务器地址 = getConfiguredServerAddress()，为空时取系统属性 qimei.id.server */
    default String getServerAddress() {
        String address = getConfiguredServerAddress();
        // Null and empty both fall back to the property, whose default here is an empty string, so
        // the result is never null.
        return address == null || address.isEmpty() ? System.getProperty(ID_SERVER_PROPERTY, "") : address;
    }
}
