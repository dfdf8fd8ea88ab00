/*
 * Static helpers that report facts about the host app and process: its version string, package
 * name, install time, a per-run id, whether it is in the foreground or the main process, and
 * whether its stored version or id differs from the value recorded before. Several results are
 * computed once and kept in static fields, so later calls return the first answer even if the
 * underlying state changes. Version and id checks read a stored value from PreferenceStore and put
 * the new one into its editor when they differ. The context comes from ContextHolder, so a context
 * must have been set there before getPackageName or buildVersionString can return a package-based
 * result.
 */
package com.tencent.beacon.appinfo;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Process;
import android.text.TextUtils;

import com.tencent.beacon.base.util.BaseUtil;
import com.tencent.beacon.base.util.ChannelUtil;
import com.tencent.beacon.base.util.LogUtil;
import com.tencent.beacon.config.StrategyConfig;
import com.tencent.beacon.database.PreferenceStore;
import com.tencent.beacon.report.TaskScheduler;

import decoder.StringDecoder;

import java.util.Date;
import java.util.List;

public class AppInfoHelper {
    /**
     * Filled lazily by getAppVersion from buildVersionString. A null result leaves it null, so a
     * later call retries, but an empty string from a failed lookup is kept.
     */
    public static String appVersion;
    /**
     * Install time in milliseconds as text, kept after the first getInstallTime call.
     */
    private static String installTime;
    public static boolean debuggable;
    /**
     * Kept importance of this process. -2 is also what getProcessImportance returns when the
     * strategy switch is off, and that return is not kept.
     */
    private static int processImportance = -2;
    /**
     * Answer of the first complete foreground scan, returned without a new scan once
     * runningProcessChecked is set.
     */
    private static boolean foregroundResult = true;
    /**
     * The empty string means the id has not been built yet.
     */
    public static String uniqueId = "";
    /**
     * This process id, filled from Process.myPid() by whichever of buildUniqueId or
     * getProcessImportance needs it first.
     */
    public static int pid;
    /**
     * Once set, isPackageForeground returns foregroundResult for any package name, not only for
     * the one first asked about.
     */
    private static boolean runningProcessChecked;
    /**
     * Result of the last refreshVersionRecord comparison: true when the stored version was missing
     * or differed.
     */
    private static boolean versionChanged;
    private static boolean processInfoLoaded;
    /**
     * Set only through setQimei, which accepts only numeric strings above 10000.
     */
    private static String qimei;

    public static String getAppVersion() {
        if (appVersion == null) {
            appVersion = buildVersionString();
        }
        return appVersion;
    }

    /**
     * Returns null when no context has been set, and the empty string when the package name itself
     * is empty, so callers can tell the two cases apart.
     */
    public static String getPackageName() {
        Context context = ContextHolder.getInstance().getContext();
        if (context == null) {
            return null;
        }
        String packageName = context.getPackageName();
        if (TextUtils.isEmpty(packageName)) {
            return "";
        }
        return packageName;
    }

    /**
     * The context argument is not used; the channel comes from ChannelUtil alone.
     */
    public static String getChannelId(Context context) {
        return ChannelUtil.getChannelId();
    }

    /**
     * Concatenates the pid, a decoded constant and the current time in milliseconds, for example
     * pid 1234, then that constant, then the time. Once non-empty, the id is returned unchanged
     * for the life of the process.
     */
    public static String buildUniqueId() {
        if (!"".equals(uniqueId)) {
            return uniqueId;
        }
        if (pid == 0) {
            pid = Process.myPid();
        }
        uniqueId += pid + StringDecoder.decode(new byte[]{}, new byte[]{});
        uniqueId += new Date().getTime();
        return uniqueId;
    }

    public static synchronized boolean checkVersionChanged(Context context) {
        boolean changed;
        PreferenceStore preferenceStore;
        String versionRecord;
        String appVersion;
        if (context == null) {
            LogUtil.error(StringDecoder.decode(new byte[]{}, new byte[]{}));
            return false;
        }
        changed = true;
        preferenceStore = PreferenceStore.getInstance();
        versionRecord = preferenceStore.getString(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
        appVersion = getAppVersion();
        if (!versionRecord.isEmpty() && versionRecord.equals(appVersion)) {
            changed = false;
        } else {
            SharedPreferences.Editor editor = preferenceStore.edit();
            // When the editor is not usable the write is skipped, but true is still returned.
            if (BaseUtil.isEditorUsable(editor)) {
                editor.putString(StringDecoder.decode(new byte[]{}, new byte[]{}), appVersion);
            }
        }
        return changed;
    }

    /**
     * Uses the app's own package, so it shares isPackageForeground's kept answer.
     */
    public static boolean isAppForeground(Context ctx) {
        return isPackageForeground(ctx, ctx.getPackageName());
    }

    /**
     * Compares a stored id with ContextHolder's current qimei id. When the stored one is empty or
     * different, it puts the current id into the editor and returns true; otherwise it returns
     * false.
     */
    public static synchronized boolean checkQimeiChanged() {
        PreferenceStore preferenceStore;
        boolean changed;
        String beaconId;
        String qimeiId;
        preferenceStore = PreferenceStore.getInstance();
        changed = false;
        beaconId = preferenceStore.getString(StringDecoder.decode(new byte[]{87, 83, -13, 84, 83, 90, -4, 91, 83, 77, -28, 75, 87}, new byte[]{}), "");
        qimeiId = ContextHolder.getInstance().getQimeiId();
        if (TextUtils.isEmpty(beaconId) || !qimeiId.equals(beaconId)) {
            SharedPreferences.Editor editor = preferenceStore.edit();
            if (BaseUtil.isEditorUsable(editor)) {
                editor.putString(StringDecoder.decode(new byte[]{}, new byte[]{}), qimeiId);
            }
            changed = true;
        }
        return changed;
    }

    /**
     * Makes the same comparison as checkVersionChanged, but records the answer in versionChanged
     * instead of returning it, and logs any exception instead of throwing it.
     */
    public static void refreshVersionRecord() {
        try {
            String record;
            String appVersion;
            PreferenceStore preferenceStore = PreferenceStore.getInstance();
            record = preferenceStore.getString(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
            appVersion = getAppVersion();
            if (TextUtils.isEmpty(record) || !appVersion.equals(record)) {
                versionChanged = true;
                SharedPreferences.Editor editor = preferenceStore.edit();
                if (BaseUtil.isEditorUsable(editor)) {
                    editor.putString(StringDecoder.decode(new byte[]{}, new byte[]{}), appVersion);
                    return;
                }
                return;
            }
            versionChanged = false;
        } catch (Exception e) {
            LogUtil.error(StringDecoder.decode(new byte[]{}, new byte[]{}));
            LogUtil.error(e);
        }
    }

    public static String getQimei() {
        return qimei;
    }

    /**
     * Looks for a running process at foreground importance whose package list holds packageName.
     * With the strategy switch off it returns true, and when the context or name is missing or the
     * process list is null or empty it returns false. Neither of those answers is kept, so the
     * next call checks again.
     */
    public static boolean isPackageForeground(Context context, String packageName) {
        if (!runningProcessChecked) {
            if (context != null && packageName != null && packageName.trim().length() > 0) {
                boolean enabled = StrategyConfig.getInstance().getStrategyEnabled();
                if (!enabled) {
                    LogUtil.debug(StringDecoder.decode(new byte[]{}, new byte[]{}), enabled);
                    return true;
                } else {
                    ActivityManager activityManager = (ActivityManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
                    if (processes != null && processes.size() != 0) {
                        for (ActivityManager.RunningAppProcessInfo process : processes) {
                            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                                for (String proc : process.pkgList) {
                                    if (packageName.equals(proc)) {
                                        foregroundResult = true;
                                        runningProcessChecked = true;
                                        return true;
                                    }
                                }
                            }
                        }
                        // Reached only after a non-empty list has no match, so this false is kept
                        // just as a match would be.
                        foregroundResult = false;
                        runningProcessChecked = true;
                        return false;
                    }
                    LogUtil.warn(StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
            }
            return false;
        }
        return foregroundResult;
    }

    /**
     * Finds this process by pid and keeps its importance. If the process is not listed, or the
     * ActivityManager or its list is null, 0 is kept instead. With the strategy switch off it
     * returns -2 without keeping it, so the lookup runs again later.
     */
    public static int getProcessImportance(Context context) {
        if (processInfoLoaded) {
            return processImportance;
        }
        if (pid == 0) {
            pid = Process.myPid();
        }
        boolean enabled = StrategyConfig.getInstance().getStrategyEnabled();
        if (!enabled) {
            LogUtil.debug(StringDecoder.decode(new byte[]{}, new byte[]{}), enabled);
            return -2;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // getRunningAppProcesses is called twice, once for the null check and once for the loop.
        if (activityManager != null && activityManager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo process : activityManager.getRunningAppProcesses()) {
                if (process.pid == pid) {
                    processImportance = process.importance;
                    processInfoLoaded = true;
                    return process.importance;
                }
            }
        }
        processImportance = 0;
        processInfoLoaded = true;
        return 0;
    }

    /**
     * Any exception, including one from a null context, gives false.
     */
    public static boolean isDebuggable(Context ctx) {
        try {
            return (ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            LogUtil.error(e);
            return false;
        }
    }

    /**
     * A null context, or a process name HostInfo cannot supply, counts as the main process.
     * Otherwise the process name must equal the package name exactly, so a name such as the
     * package followed by :remote is not the main process.
     */
    public static boolean isMainProcess(Context ctx) {
        String myProcessName;
        if (ctx == null) {
            return true;
        }
        myProcessName = HostInfo.getProcessName();
        return TextUtils.isEmpty(myProcessName) || myProcessName.equals(ctx.getPackageName());
    }

    /**
     * Returns null when there is no package name and the empty string when the lookup throws.
     * Otherwise it uses the trimmed versionName with line breaks turned into spaces and one
     * decoded substring replaced, or the versionCode alone when the name is blank.
     */
    public static synchronized String buildVersionString() {
        String versionName;
        int versionCode;
        String packageName = getPackageName();
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        Context context = ContextHolder.getInstance().getContext();
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            versionName = packageInfo.versionName;
            versionCode = packageInfo.versionCode;
            // For example, a null versionName with versionCode 7 returns "7".
            if (versionName == null || versionName.trim().length() <= 0) {
                return "" + versionCode;
            }
            versionName = versionName.trim().replace('\n', ' ').replace('\r', ' ');
            versionName = versionName.replace(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            // Versions with fewer than three dots get the version code appended
            int dotCount = 0;
            for (char ch : versionName.toCharArray()) {
                if (ch == '.') {
                    dotCount++;
                }
            }
            if (dotCount < 3) {
                LogUtil.debug(StringDecoder.decode(new byte[]{}, new byte[]{}), versionCode);
                versionName = versionName + StringDecoder.decode(new byte[]{}, new byte[]{}) + versionCode;
            }
            LogUtil.debug(StringDecoder.decode(new byte[]{}, new byte[]{}), versionName);
            return versionName;
        } catch (Throwable e) {
            LogUtil.error(e);
            LogUtil.error(e.toString());
            return "";
        }
    }

    /**
     * Gives the first-seen time stored for the current channel, in milliseconds as text.
     */
    public static synchronized String getInstallTime(Context context) {
        String key;
        PreferenceStore preferenceStore;
        long time;
        // Kept after the first call, so a later change of channel does not change the result in
        // this process.
        if (TextUtils.isEmpty(installTime)) {
            key = StringDecoder.decode(new byte[]{}, new byte[]{}) + getChannelId(context);
            preferenceStore = PreferenceStore.getInstance();
            time = preferenceStore.getLong(key, 0L);
            // Zero is the default and means nothing is stored. In that case the current time
            // becomes the install time, and saving it is handed to TaskScheduler rather than done
            // here.
            if (time == 0) {
                time = new Date().getTime();
                TaskScheduler.getInstance().submit(new SaveLongTask(preferenceStore, key, time));
            }
            installTime = String.valueOf(time);
            LogUtil.debug(StringDecoder.decode(new byte[]{}, new byte[]{}), key, installTime);
        }
        LogUtil.debug(StringDecoder.decode(new byte[]{}, new byte[]{}), installTime);
        return installTime;
    }

    /**
     * Accepts only a non-empty decimal string above 10000. For example, 12345 is stored, but 9999
     * and abc are not. A rejected value leaves the previous qimei unchanged, and only empty or
     * unparseable input is logged.
     */
    public static void setQimei(String value) {
        if (!TextUtils.isEmpty(value)) {
            try {
                long qimeiValue = Long.parseLong(value);
                if (qimeiValue > 10000L) {
                    qimei = value;
                    return;
                }
                return;
            } catch (Exception e) {
                LogUtil.warn(StringDecoder.decode(new byte[]{}, new byte[]{}));
                return;
            }
        }
        LogUtil.warn(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }
}
