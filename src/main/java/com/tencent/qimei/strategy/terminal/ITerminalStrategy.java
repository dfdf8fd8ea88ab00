/*
 * Describes the device environment: identifiers, hardware facts and state checks. Implementers
 * must supply the identifiers and environment checks. Anything they omit defaults to empty
 * strings, zero, false for debuggable and mocked, and true for allowed, supported, compatible and
 * network available.
 */
package com.tencent.qimei.strategy.terminal;

/**
 * 终端（设备环境）信息；环境判断之外的项有缺省值
 */
public interface ITerminalStrategy {
    String getAndroidId();

    String getImei();

    String getSerial();

    String getModel();

    String getBrand();

    String getManufacturer();

    default String getCarrier() {
        return "";
    }

    default boolean isDebuggable() {
        return false;
    }

    boolean isTablet();

    default int getBatteryLevel() {
        return 0;
    }

    boolean isRooted();

    boolean isEmulator();

    boolean isSimulator();

    default String getSdkName() {
        return "";
    }

    default boolean isAllowed() {
        return true;
    }

    boolean hasSimCard();

    boolean hasCamera();

    boolean isRestricted();

    default boolean isSupported() {
        return true;
    }

    default boolean isCompatible() {
        return true;
    }

    default int getStatusCode() {
        return 0;
    }

    default boolean isMocked() {
        return false;
    }

    boolean isBackground();

    boolean isCharging();

    default String getExtra() {
        return "";
    }

    default int getRetryCount() {
        return 0;
    }

    default boolean isNetworkAvailable() {
        return true;
    }

    String getBootId();

    String getMacAddress();
}
