/*
 * A process-wide singleton holding the shared app context and session values that other helpers
 * read, such as the platform and sdk ids, server time offset, qimei id, user id and guid. The
 * getters for the context, platform id, sdk id, source ip and time offset, and the setters for the
 * context and time offset, are synchronized on the instance; the other accessors are plain field
 * access. The context is set once, and later calls keep the first one.
 */
package com.tencent.beacon.appinfo;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.beacon.module.BeaconModule;
import com.tencent.beacon.module.ModuleName;

import decoder.StringDecoder;

public class ContextHolder {
    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully built holder.
     */
    private static volatile ContextHolder instance;
    private Context context;

    private long serverTimeOffset;
    /**
     * The constructor replaces this -1 with 1, and no setter exists, so callers always read 1.
     */
    private byte platformId = (byte) -1;
    private String sdkId = "";
    private String channelId = "";
    private String srcIp = "";
    private String qimeiId = "";
    private String deviceId = "";
    private String buildId = "";
    private String userId = "";
    private String guid = "";
    /**
     * Starts true and changes only through setEnabled.
     */
    private boolean enabled = true;

    public ContextHolder() {
        this.platformId = (byte) 1;
        this.sdkId = StringDecoder.decode(new byte[]{}, new byte[]{});
        this.srcIp = StringDecoder.decode(new byte[]{}, new byte[]{});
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

    public synchronized byte getPlatformId() {
        return this.platformId;
    }

    public synchronized long getServerTimeOffset() {
        return this.serverTimeOffset;
    }

    public synchronized String getSdkId() {
        return this.sdkId;
    }

    public synchronized String getSrcIp() {
        return this.srcIp;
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
        // Keeps the first context ever set. It prefers the application context and falls back to
        // the argument only when getApplicationContext returns null. A null argument throws while
        // no context is held.
        if (this.context == null && (this.context = context.getApplicationContext()) == null) {
            this.context = context;
        }
    }

    public void setSrcIp(String srcIp) {
        this.srcIp = srcIp;
    }

    public synchronized void setServerTimeOffset(long serverTimeOffset) {
        this.serverTimeOffset = serverTimeOffset;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    /**
     * Null or empty ids are ignored, so this setter never clears an existing user id.
     */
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

    /**
     * Reads from the static BeaconModule.modules registry, not from any state of this holder.
     */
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

    /**
     * Decodes a constant on each call instead of returning a stored field.
     */
    public String getSdkVersion() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    public String getBuildId() {
        return this.buildId;
    }
}
