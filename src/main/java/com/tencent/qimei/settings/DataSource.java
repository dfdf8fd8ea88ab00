package com.tencent.qimei.settings;

import com.tencent.qimei.shellapi.IDependency;

/**
 * 按 appId 注册的配置（策略）。实现类只定义字母方法；调用方使用的名字是这里的默认方法，
 * 对应关系见各方法。
 */
public interface DataSource extends IDependency {
    /** 未配置 id 服务器地址时读取的系统属性 */
    String ID_SERVER_PROPERTY = "qimei.id.server";

    boolean isEnabledA();

    boolean isEnabledB();

    boolean isEnabledC();

    String getPrimaryKey();

    boolean isEnabledLegacy();

    String getDecodedSecret();

    boolean isEnabledG();

    boolean isEnabledH();

    boolean isEnabledI();

    boolean isEnabledJ();

    String getStringK();

    boolean isEnabledL();

    String getStringM();

    String getStringN();

    boolean isEnabledO();

    String getStringP();

    int getIntQ();

    boolean isEnabledR();

    String getStringS();

    boolean isEnabledT();

    boolean isEnabledU();

    boolean isEnabledV();

    String getStringW();

    boolean isEnabledX();

    int getIntY();

    String getStringZ();

    int getRetryCount();

    String getSecondaryKey();

    String getTertiaryKey();

    /** id 服务器地址 = getPrimaryKey()，为空时取系统属性 qimei.id.server */
    default String getServerAddress() {
        String address = getPrimaryKey();
        return address == null || address.isEmpty() ? System.getProperty(ID_SERVER_PROPERTY, "") : address;
    }

    /** = getStringK() */
    default String getCachedImei() {
        return getStringK();
    }

    /** = getStringM() */
    default String getCachedImsi() {
        return getStringM();
    }

    /** = getStringN() */
    default String getCachedMac() {
        return getStringN();
    }

    /** = getStringP() */
    default String getCachedAndroidId() {
        return getStringP();
    }

    /** = getStringS() */
    default String getCachedOaid() {
        return getStringS();
    }

    /** = getStringW() */
    default String getCachedCid() {
        return getStringW();
    }

    /** = getStringZ() */
    default String getCachedModel() {
        return getStringZ();
    }

    /** = isEnabledG() */
    default boolean isImeiEnabled() {
        return isEnabledG();
    }

    /** = isEnabledI() */
    default boolean isImsiEnabled() {
        return isEnabledI();
    }

    /** = isEnabledL() */
    default boolean isMacEnabled() {
        return isEnabledL();
    }

    /** = isEnabledO() */
    default boolean isAndroidIdEnabled() {
        return isEnabledO();
    }

    /** = isEnabledT() */
    default boolean isMeidEnabled() {
        return isEnabledT();
    }

    /** = isEnabledU() */
    default boolean isOaidEnabled() {
        return isEnabledU();
    }

    /** = isEnabledV() */
    default boolean isCidEnabled() {
        return isEnabledV();
    }

    /** = isEnabledX() */
    default boolean isModelEnabled() {
        return isEnabledX();
    }

    /** = isEnabledJ() */
    default boolean isFalconEnabled() {
        return isEnabledJ();
    }

    /** = getIntQ() */
    default int getReportDelay() {
        return getIntQ();
    }

    /** = getIntY() */
    default int getSampleRate() {
        return getIntY();
    }

    /** = getRetryCount() */
    default int getRefreshInterval() {
        return getRetryCount();
    }

    /** = getSecondaryKey() */
    default String getToken() {
        return getSecondaryKey();
    }

    /** = getTertiaryKey() */
    default String getBootId() {
        return getTertiaryKey();
    }
}
