package com.tencent.beacon.appinfo;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.beacon.module.BeaconModule;
import com.tencent.beacon.module.ModuleName;

import decoder.StringDecoder;

public class ContextHolder {
    private static volatile ContextHolder instance;
    private Context context;

    private long startTime;
    private byte sdkState = (byte) -1;
    private String sessionKey = "";
    private String channelId = "";
    private String appId = "";
    private String qimeiId = "";
    private String deviceId = "";
    private String buildId = "";
    private String userId = "";
    private String guid = "";
    private boolean enabled = true;

    public ContextHolder() {
        this.sdkState = (byte) 1;
        this.sessionKey = StringDecoder.decode(new byte[]{}, new byte[]{});
        this.appId = StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    public static ContextHolder getInstance() {
        if (instance == null) {
            synchronized (ContextHolder.class) {
                if (instance == null) {
                    instance = new ContextHolder();
                }
            }
        }
        return instance;
    }

    public synchronized byte getSdkState() {
        return this.sdkState;
    }

    public synchronized long getStartTime() {
        return this.startTime;
    }

    public synchronized String getSessionKey() {
        return this.sessionKey;
    }

    public synchronized String getAppId() {
        return this.appId;
    }

    public synchronized Context getContext() {
        return this.context;
    }

    public String getGuid() {
        return this.guid;
    }

    public String getQimeiId() {
        return this.qimeiId;
    }

    public String getUserId() {
        return this.userId;
    }

    public synchronized void setContext(Context context) {
        if (this.context == null && (this.context = context.getApplicationContext()) == null) {
            this.context = context;
        }
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public synchronized void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setUserId(String userId) {
        if (!TextUtils.isEmpty(userId)) {
            this.userId = userId;
        }
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public BeaconModule getModule(ModuleName moduleName) {
        return BeaconModule.modules.get(moduleName);
    }

    public void setQimeiId(String qimeiId) {
        this.qimeiId = qimeiId;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public String getDefaultKey() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    public String getBuildId() {
        return this.buildId;
    }
}
