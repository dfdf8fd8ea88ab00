/*
 * Wraps FalconSdk for the process. init feeds it identifiers gathered for one app key and, on
 * success, schedules a ReportTask; report asks the SDK to report and remembers success in
 * reported. Both return false at once when the app key's ConfigRegistry entry has Falcon disabled.
 * Both catch any Throwable from the SDK and log it only when Logger is enabled. They are
 * synchronized on the same instance, so a report cannot run while an init is still filling in user
 * info.
 */
package com.tencent.qimei.falcon;

import com.tencent.qimei.codez.FalconSdk;
import com.tencent.qimei.codez.shell.UserInfoType;
import com.tencent.qimei.device.AppInfo;
import com.tencent.qimei.device.DeviceInfo;
import com.tencent.qimei.device2.DeviceInfoCache;
import com.tencent.qimei.dependency.DependencyHolder;
import com.tencent.qimei.dependency.DependencyProxy;
import com.tencent.qimei.executor.TaskExecutor;
import com.tencent.qimei.logging.Logger;
import com.tencent.qimei.settings.ConfigRegistry;

import decoder.StringDecoder;

public class FalconManager {
    /**
     * Created lazily by getInstance under a class lock; the outer null check skips the lock once
     * the field is set.
     */
    public static FalconManager instance;

    /**
     * Shared by every app key: after one successful report, report returns true for any enabled
     * key without calling the SDK again.
     */
    public boolean reported = false;

    public static FalconManager getInstance() {
        if (instance == null) {
            synchronized (FalconManager.class) {
                if (instance == null) {
                    instance = new FalconManager();
                }
            }
        }
        return instance;
    }

    /**
     * Catches Throwable rather than Exception, so errors such as a missing class also produce the
     * empty string.
     */
    public String getVersion() {
        String sdkVersion = "";
        try {
            sdkVersion = FalconSdk.getInstance().getVersion();
        } catch (Throwable e) {
            // version stays empty when the SDK is unavailable
        }
        return sdkVersion;
    }

    /**
     * The enabled check comes before the reported check, so a disabled key gets false even after
     * an earlier success. A false or thrown result leaves reported false, so the next call tries
     * the SDK again.
     */
    public synchronized boolean report(String appKey) {
        if (!ConfigRegistry.lookup(appKey).isFalconEnabled()) {
            return false;
        }
        if (reported) {
            // already reported successfully
            return true;
        }
        try {
            reported = FalconSdk.getInstance().report();
        } catch (Throwable e) {
            reported = false;
            if (Logger.isEnabled()) {
                Logger.logThrowable(e);
            }
        }
        Logger.info(StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}), appKey, reported);
        return reported;
    }

    /**
     * Each setUserInfo returns the builder, so one chain sets every field before init receives the
     * SDK key. A disabled identifier contributes an empty string rather than stopping the chain. A
     * Throwable from any getter or from the SDK fails the whole call.
     */
    public synchronized boolean init(String appKey) {
        if (!ConfigRegistry.lookup(appKey).isFalconEnabled()) {
            return false;
        }
        boolean success = false;

        DeviceInfoCache deviceInfoCache = DeviceInfoCache.getInstance(appKey);
        DeviceInfo deviceInfo = DeviceInfo.getInstance();

        DependencyHolder dependencyHolder = DependencyHolder.getInstance();
        // Built fresh on each call from the app key; it supplies Q16, Q36, channel and user id.
        DependencyProxy dependencyProxy = new DependencyProxy(appKey);
        try {
            success = FalconSdk.getInstance()
                    .setUserInfo(UserInfoType.TYPE_APP_KEY.toString(), appKey)
                    .setUserInfo(UserInfoType.TYPE_Q16.toString(), dependencyProxy.getQ16())
                    .setUserInfo(UserInfoType.TYPE_Q36.toString(), dependencyProxy.getQ36())
                    .setUserInfo(UserInfoType.TYPE_CHANNEL_ID.toString(), dependencyProxy.getAppChannel())
                    .setUserInfo(UserInfoType.TYPE_USER_ID_PARAM.toString(), dependencyProxy.getUserId())
                    .setUserInfo(UserInfoType.TYPE_IMEI.toString(), deviceInfoCache.getImei())
                    .setUserInfo(UserInfoType.TYPE_IMSI.toString(), deviceInfoCache.getImsi())
                    .setUserInfo(UserInfoType.TYPE_MAC.toString(), deviceInfoCache.getMac())
                    .setUserInfo(UserInfoType.TYPE_CID.toString(), deviceInfoCache.getCid())
                    .setUserInfo(UserInfoType.TYPE_NET_WORK_TYPE.toString(), deviceInfo.getNetworkType())
                    .setUserInfo(UserInfoType.TYPE_ANDROID_ID.toString(), deviceInfoCache.getAndroidId())
                    .setUserInfo(UserInfoType.TYPE_LOCAL_IP.toString(), deviceInfo.getIpAddress())
                    .setUserInfo(UserInfoType.TYPE_APP_VERSION.toString(), AppInfo.getAppVersion())
                    .setUserInfo(UserInfoType.TYPE_QIMEI_VERSION.toString(), dependencyHolder.getSdkVersion())
                    .setUserInfo(UserInfoType.TYPE_OAID.toString(), deviceInfoCache.getOaid())
                    .init(dependencyHolder.getSdkKey());
        } catch (Throwable e) {
            if (Logger.isEnabled()) {
                Logger.logThrowable(e);
            }
            success = false;
        }
        Logger.info(StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}), getVersion(), appKey, success);
        // The configured delay is multiplied by 1000, so a setting of 5 schedules the task at
        // 5000; values above 2147483 overflow the int product. Each successful init schedules
        // another ReportTask.
        if (success) {
            int delay = ConfigRegistry.lookup(appKey).getReportDelay();
            TaskExecutor.getInstance().schedule(delay * 1000, new ReportTask(this, appKey));
        }
        return success;
    }

}
