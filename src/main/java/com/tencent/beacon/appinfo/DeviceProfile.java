/*
 * Holds one shared set of device identifiers and properties, such as Android id, OAID, IMEI, MAC,
 * serial, model and brand. Other code fills them through setters and reads them through getters.
 * The setters store values as given, without checks, and every field except sdkVersion starts as
 * the empty string.
 */
package com.tencent.beacon.appinfo;

import decoder.StringDecoder;

/**
 * Singleton holding device identifiers and properties.
 */
public class DeviceProfile {

    /**
     * Volatile, so the double-checked locking in getInstance hands out a fully constructed
     * profile.
     */
    private static volatile DeviceProfile instance;

    private String androidId = "";
    private String oaid = "";

    private String imei = "";
    private String mac = "";
    private String beaconId = "";
    /**
     * Starts with a decoded constant and keeps it until setSdkVersion replaces it.
     */
    private String sdkVersion = StringDecoder.decode(new byte[]{}, new byte[]{});
    private String qimeiCache = "";
    private String serial = "";
    private String model = "";
    private String brand = "";

    /**
     * Private, so instances come only from getInstance.
     */
    private DeviceProfile() {
    }

    /**
     * The first test skips the lock once the instance exists. The second test inside the lock
     * stops two threads from each creating one.
     */
    public static DeviceProfile getInstance() {
        if (instance == null) {
            synchronized (DeviceProfile.class) {
                if (instance == null) {
                    instance = new DeviceProfile();
                }
            }
        }
        return instance;
    }

    public String getAndroidId() {
        return androidId;
    }

    public String getOaid() {
        return oaid;
    }

    public String getImei() {
        return imei;
    }

    public String getMac() {
        return mac;
    }

    public void setQimeiCache(String qimeiCache) {
        this.qimeiCache = qimeiCache;
    }

    public String getQimeiCache() {
        return qimeiCache;
    }

    public void setBeaconId(String beaconId) {
        this.beaconId = beaconId;
    }

    public String getBeaconId() {
        return beaconId;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getBrand() {
        return brand;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getSerial() {
        return serial;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getModel() {
        return model;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }
}
