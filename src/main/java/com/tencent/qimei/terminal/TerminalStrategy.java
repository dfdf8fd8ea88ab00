/*
 * Reports facts about the device and the app's runtime state through the ITerminalStrategy
 * methods. Identifier getters defer to the DeviceInfo singleton, and build strings pass through
 * DeviceInfo.orEmpty. Every context-based check first fetches the shared context from
 * DependencyHolder and answers false when it is null. Build.getSerial and the system-service
 * lookups are guarded so that a missing permission or API level gives an empty string or false.
 */
package com.tencent.qimei.terminal;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.BatteryManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.tencent.qimei.dependency.DependencyHolder;
import com.tencent.qimei.device.AppInfo;
import com.tencent.qimei.device.DeviceInfo;
import com.tencent.qimei.strategy.terminal.ITerminalStrategy;
import com.tencent.qimei.util.CryptoUtil;

import java.io.File;

/**
 * 读取终端（设备环境）信息；无上下文或无权限时给出空串/false
 */
@SuppressLint({"MissingPermission", "HardwareIds"})
public class TerminalStrategy implements ITerminalStrategy {
    // Every context-based check calls this afresh, so a context that DependencyHolder receives
    // later is picked up with no caching here.
    public final Context getContext() {
        return DependencyHolder.getInstance().getContext();
    }

    public String getAndroidId() {
        return DeviceInfo.getInstance().getAndroidId();
    }

    public String getImei() {
        return DeviceInfo.getInstance().getImei();
    }

    public String getMacAddress() {
        return DeviceInfo.getInstance().getMacAddress();
    }

    public String getModel() {
        return DeviceInfo.getInstance().getModel();
    }

    public String getSerial() {
        try {
            // Build.getSerial needs the phone-state permission and exists only from API 26, so any
            // Throwable, including NoSuchMethodError, yields an empty string.
            return DeviceInfo.orEmpty(Build.getSerial());
        } catch (Throwable t) {
            return "";
        }
    }

    public String getBrand() {
        return DeviceInfo.orEmpty(Build.BRAND);
    }

    public String getManufacturer() {
        return DeviceInfo.orEmpty(Build.MANUFACTURER);
    }

    public String getBootId() {
        // The kernel's boot id changes on each reboot. Trim drops the file's trailing newline, and
        // a null read gives an empty string.
        String bootId = CryptoUtil.readFileAsText("/proc/sys/kernel/random/boot_id");
        return bootId == null ? "" : bootId.trim();
    }

    public boolean hasCamera() {
        Context context = getContext();
        return context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    public boolean hasSimCard() {
        Context context = getContext();
        TelephonyManager tm = context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Only SIM_STATE_READY counts, so an absent, locked or unknown SIM gives false.
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    public boolean isBackground() {
        Context context = getContext();
        // With no context the app is not treated as backgrounded, so null gives false, not true.
        return context != null && !AppInfo.isSelfInForeground(context);
    }

    public boolean isCharging() {
        Context context = getContext();
        BatteryManager bm = context == null ? null : (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        return bm != null && bm.isCharging();
    }

    public boolean isEmulator() {
        // Any one marker is enough: a fingerprint that starts with "generic", or hardware named
        // goldfish or ranchu, the standard Android emulator's boards.
        return Build.FINGERPRINT.startsWith("generic") || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu");
    }

    public boolean isSimulator() {
        // These checks are kept apart from isEmulator and are case-sensitive, so a model
        // containing "emulator" in lower case does not match.
        return Build.PRODUCT.contains("sdk") || Build.MODEL.contains("Emulator");
    }

    public boolean isRooted() {
        // Any one su binary at these fixed paths counts as rooted. No other locations are checked.
        for (String path : new String[]{"/system/bin/su", "/system/xbin/su", "/sbin/su"}) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    public boolean isRestricted() {
        Context context = getContext();
        ActivityManager am = context == null ? null : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // isBackgroundRestricted exists from API 28 (P). The SDK check runs before the call, so
        // older devices get false instead of a failure.
        return am != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && am.isBackgroundRestricted();
    }

    public boolean isTablet() {
        Context context = getContext();
        if (context == null) {
            return false;
        }
        // Masks the size class out of screenLayout. LARGE (3) or XLARGE (4) counts as a tablet,
        // while NORMAL (2) does not.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
