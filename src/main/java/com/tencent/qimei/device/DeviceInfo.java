/*
 * Reads device and network identifiers for the rest of the SDK through one shared INSTANCE. Every
 * getter resolves the Context through DependencyHolder on each call, so values follow the current
 * host dependency. A missing permission, absent hardware or null Context gives an empty string, or
 * null and -1 for the network getters. The OAID lives in vendorCache: requestVendorInfo passes it
 * on, and getOaid and getSdkStatus report it.
 */
package com.tencent.qimei.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.tencent.qimei.dependency.DependencyHolder;
import com.tencent.qimei.logging.Logger;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 设备信息采集：各项读取失败（无权限、无硬件）时返回空串
 */
@SuppressLint({"MissingPermission", "HardwareIds"})
public class DeviceInfo {
    public static final DeviceInfo INSTANCE = new DeviceInfo();
    public long vendorRequestDuration;
    // Holds the OAID; its volatile field lets a value written on one thread be read by getOaid on
    // another.
    public final VendorCache vendorCache = new VendorCache();
    // Start time of the last requestVendorInfo call, taken from SystemClock.elapsedRealtime, so
    // wall-clock changes do not affect it.
    public long vendorRequestTime;

    public static DeviceInfo getInstance() {
        return INSTANCE;
    }

    public static VendorCache getVendorCache(DeviceInfo info) {
        return info.vendorCache;
    }

    public static long getVendorRequestTime(DeviceInfo info) {
        return info.vendorRequestTime;
    }

    public final Context getContext() {
        return DependencyHolder.getInstance().getContext();
    }

    public final TelephonyManager getTelephony() {
        Context context = getContext();
        // Returns null rather than throwing when no Context is available; the identifier getters
        // below rely on their catch for that case.
        return context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public String getImei() {
        try {
            // A null TelephonyManager makes this call throw NullPointerException, and a missing
            // permission throws SecurityException. Both land in the catch, which catches Throwable
            // so errors are covered too, and yield an empty string.
            return orEmpty(getTelephony().getImei());
        } catch (Throwable t) {
            return "";
        }
    }

    public String getImsi() {
        try {
            // Same failure handling as getImei: no manager, no permission or no support all give
            // an empty string.
            return orEmpty(getTelephony().getSubscriberId());
        } catch (Throwable t) {
            return "";
        }
    }

    public String getMeid() {
        try {
            return orEmpty(getTelephony().getMeid());
        } catch (Throwable t) {
            return "";
        }
    }

    public String getMacAddress() {
        try {
            // Takes the first interface in enumeration order that has a non-empty hardware address
            // and is not loopback. A null enumeration makes Collections.list throw, and the catch
            // turns that into an empty string.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                if (mac == null || mac.length == 0 || ni.isLoopback()) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // Formats uppercase hex pairs joined by colons, skipping the separator only
                    // while the builder is empty. Bytes 0x0A and (byte)0xFF give "0A:FF", because
                    // %02X prints a negative byte as its unsigned value.
                    sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (Throwable t) {
            Logger.logThrowable(t);
        }
        return "";
    }

    public String getAndroidId() {
        Context context = getContext();
        // With no Context there is no ContentResolver to query, so an empty string is returned
        // before Settings is touched.
        if (context == null) {
            return "";
        }
        return orEmpty(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    public String getOaid() {
        // Reports only what vendorCache already holds; it never starts a vendor request.
        return orEmpty(vendorCache.getValue());
    }

    public String getCpuInfo() {
        // Returns the build's hardware name; no CPU details are read here.
        return orEmpty(Build.HARDWARE);
    }

    public String getModel() {
        return orEmpty(Build.MODEL);
    }

    // Any failure, including a missing network-state permission, gives null, which both network
    // getters map to their own empty value.
    public final NetworkInfo getActiveNetwork() {
        try {
            Context context = getContext();
            ConnectivityManager cm = context == null ? null : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Throwable t) {
            return null;
        }
    }

    public String getNetworkType() {
        NetworkInfo info = getActiveNetwork();
        return info == null ? "" : orEmpty(info.getTypeName());
    }

    public int getTypeCode() {
        NetworkInfo info = getActiveNetwork();
        // -1 stands for no Context or no active network; otherwise this is the ConnectivityManager
        // type constant, such as 1 for Wi-Fi.
        return info == null ? -1 : info.getType();
    }

    public String getIpAddress() {
        try {
            // Returns the first non-loopback IPv4 address across all interfaces in enumeration
            // order and skips IPv6. With several active networks, the choice depends on that
            // order.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Throwable t) {
            Logger.logThrowable(t);
        }
        return "";
    }

    public String getSdkStatus() {
        // Gives "1" when a non-empty OAID is cached and "0" otherwise, including before any vendor
        // request.
        return getOaid().isEmpty() ? "0" : "1";
    }

    /**
     * 向厂商 OAID 服务请求 OAID。本机没有厂商服务，立即回调“无 OAID”。
     */
    public void requestVendorInfo(ResultListener listener) {
        // Stamped before the callback is built and fired, so the start time is already in place
        // when the callback runs inside this call.
        vendorRequestTime = SystemClock.elapsedRealtime();
        // The cached value is read at call time and handed over as it is, possibly null.
        new OaidCallback(this, listener).onResult(false, "", vendorCache.getValue());
    }

    // Every string getter goes through this, so callers never see null from them.
    public static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    public static class VendorCache {
        /**
         * volatile so a value set on one thread is visible to readers on other threads without
         * locking.
         */
        public volatile String value;

        public void setValue(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
