/*
 * Keeps one object per app key that hands out device identifiers and starts the asynchronous
 * vendor-info request. Each identifier getter first returns a non-empty value cached in the app
 * key's ConfigRegistry entry. If nothing is cached, it returns an empty string when that entry
 * disables the identifier, and only then reads it live from the shared DeviceInfo; getMeid skips
 * the cache step. requestVendorInfoAsync hands a RequestTask to TaskExecutor, while doRequest
 * clears initialized, arms a TimeoutTask and asks DeviceInfo for vendor info through a
 * DeviceInfoListener.
 */
package com.tencent.qimei.device2;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.tencent.qimei.executor.TaskExecutor;
import com.tencent.qimei.device.DeviceInfo;
import com.tencent.qimei.device.ResultListener;
import com.tencent.qimei.logging.Logger;
import com.tencent.qimei.settings.ConfigRegistry;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import decoder.StringDecoder;

@SuppressLint("MissingPermission")
public class DeviceInfoCache {


    /**
     * Key for every ConfigRegistry lookup in this class; fixed at construction, so one instance
     * never switches to another key's settings.
     */
    public final String appKey;

    /**
     * Monitor object handed out by getLock; no method in this class synchronizes on it itself.
     */
    public final Object lock = new Object();

    /**
     * Cleared at the start of each doRequest; the only other writer here is setInitialized.
     */
    public boolean initialized = false;


    /**
     * Registry behind getInstance; ConcurrentHashMap rejects null keys, so a null appKey throws
     * NullPointerException in get.
     */
    public static final Map<String, DeviceInfoCache> INSTANCES = new ConcurrentHashMap<>();

    /**
     * Synchronized on the class so the lookup and the put act as one step, and two threads asking
     * for the same new key get the same object; a repeated key returns the existing instance.
     */
    public static synchronized DeviceInfoCache getInstance(String appKey) {
        DeviceInfoCache cache = INSTANCES.get(appKey);
        if (cache == null) {
            cache = new DeviceInfoCache(appKey);
            INSTANCES.put(appKey, cache);
        }
        return cache;
    }

    /**
     * Public, so an instance built directly is not registered in INSTANCES, and getInstance will
     * still create a separate one for the same key.
     */
    public DeviceInfoCache(String appKey) {
        this.appKey = appKey;
    }

    // Static accessors for the cache's state
    public static String getAppKey(DeviceInfoCache cache) {
        return cache.appKey;
    }

    public static Object getLock(DeviceInfoCache cache) {
        return cache.lock;
    }

    public static boolean isInitialized(DeviceInfoCache cache) {
        return cache.initialized;
    }

    public static void startRequest(DeviceInfoCache cache, ResultListener listener) {
        cache.doRequest(listener);
    }

    /**
     * Returns the value it stored, so a caller can set and test the flag in one expression.
     */
    public static boolean setInitialized(DeviceInfoCache cache, boolean value) {
        cache.initialized = value;
        return value;
    }


    /**
     * Runs on the executor instead of the caller's thread; the RequestTask receives this cache and
     * the listener.
     */
    public void requestVendorInfoAsync(ResultListener listener) {
        TaskExecutor.getInstance().execute(new RequestTask(this, listener));
    }


    /**
     * Resets initialized first so an earlier round's state is not taken as current. The
     * TimeoutTask is scheduled, with a delay of 10 * 1000 = 10000, before the vendor request
     * starts, so it is already pending whether the request answers or stalls; both it and the
     * DeviceInfoListener get the same listener.
     */
    public final void doRequest(ResultListener listener) {
        initialized = false;

        TaskExecutor.getInstance().schedule(10 * 1000, new TimeoutTask(this, listener));
        DeviceInfo.getInstance().requestVendorInfo(new DeviceInfoListener(this, listener));
    }

    /**
     * A cached value wins even when IMEI collection is disabled, because the enabled check runs
     * only after an empty or null cache; the disabled branch returns an empty string, not null.
     */
    public String getImei() {
        String cached = ConfigRegistry.lookup(appKey).getCachedImei();
        if (!TextUtils.isEmpty(cached)) {
            return cached;
        }
        if (!ConfigRegistry.lookup(appKey).isImeiEnabled()) {
            Logger.trace(StringDecoder.decode(new byte[]{}, new byte[]{}), false);
            return "";
        }
        return DeviceInfo.getInstance().getImei();
    }

    /**
     * Same order as getImei: non-empty cached value, then an empty string with a trace when
     * disabled, then the live DeviceInfo value.
     */
    public String getImsi() {
        String cached = ConfigRegistry.lookup(appKey).getCachedImsi();
        if (!TextUtils.isEmpty(cached)) {
            return cached;
        }
        if (!ConfigRegistry.lookup(appKey).isImsiEnabled()) {
            Logger.trace(StringDecoder.decode(new byte[]{}, new byte[]{}), false);
            return "";
        }
        return DeviceInfo.getInstance().getImsi();

    }

    /**
     * Falls back to DeviceInfo.getMacAddress only when nothing is cached and MAC collection is
     * enabled.
     */
    public String getMac() {
        String cached = ConfigRegistry.lookup(appKey).getCachedMac();
        if (!TextUtils.isEmpty(cached)) {
            return cached;
        }
        if (!ConfigRegistry.lookup(appKey).isMacEnabled()) {
            Logger.trace(StringDecoder.decode(new byte[]{}, new byte[]{}), false);
            return "";
        }
        return DeviceInfo.getInstance().getMacAddress();
    }

    /**
     * Same cache, then flag, then live-read order as the other identifiers.
     */
    public String getAndroidId() {
        String cached = ConfigRegistry.lookup(appKey).getCachedAndroidId();
        if (!TextUtils.isEmpty(cached)) {
            return cached;
        }
        if (!ConfigRegistry.lookup(appKey).isAndroidIdEnabled()) {
            Logger.trace(StringDecoder.decode(new byte[]{}, new byte[]{}), false);
            return "";
        }
        return DeviceInfo.getInstance().getAndroidId();

    }

    /**
     * Has no cached value to consult, so every enabled call reads DeviceInfo, and the disabled
     * case logs nothing.
     */
    public String getMeid() {

        if (!ConfigRegistry.lookup(appKey).isMeidEnabled()) {
            return "";
        }
        return DeviceInfo.getInstance().getMeid();

    }

    /**
     * Follows the cache-then-flag order but, like getCid and getDeviceModel, returns an empty
     * string on the disabled path without a trace.
     */
    public String getOaid() {
        String cached = ConfigRegistry.lookup(appKey).getCachedOaid();
        if (!TextUtils.isEmpty(cached)) {
            return cached;
        }
        if (!ConfigRegistry.lookup(appKey).isOaidEnabled()) {
            return "";
        }
        return DeviceInfo.getInstance().getOaid();

    }

    /**
     * When nothing is cached, the CID slot is filled from DeviceInfo.getCpuInfo.
     */
    public String getCid() {
        String cached = ConfigRegistry.lookup(appKey).getCachedCid();
        if (!TextUtils.isEmpty(cached)) {
            return cached;
        }
        if (!ConfigRegistry.lookup(appKey).isCidEnabled()) {
            return "";
        }

        return DeviceInfo.getInstance().getCpuInfo();
    }

    /**
     * Used by ReportHelper.buildDeviceInfo; returns an empty string when model collection is
     * disabled and nothing is cached.
     */
    public String getDeviceModel() {
        String cached = ConfigRegistry.lookup(appKey).getCachedModel();
        if (!TextUtils.isEmpty(cached)) {
            return cached;
        }
        if (!ConfigRegistry.lookup(appKey).isModelEnabled()) {
            return "";
        }
        return DeviceInfo.getInstance().getModel();
    }


}
