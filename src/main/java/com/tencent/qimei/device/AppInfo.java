/*
 * Collects facts about the host app and process from the Context held by DependencyHolder: version
 * name, package name, process name, permission state, foreground state and install time.
 * getAppVersion lazily fills a static cache via loadVersionName. refreshPackageState compares that
 * value with one stored in NamedPrefs per package and records in versionChanged whether it
 * differs, so isVersionChanged can answer later. Process name and one permission result are also
 * cached in static fields. Most lookups catch exceptions and return an empty string, 0 or false
 * instead of throwing.
 */
package com.tencent.qimei.device;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import com.tencent.qimei.dependency.DependencyHolder;
import com.tencent.qimei.logging.Logger;
import com.tencent.qimei.util.ReflectUtil;
import com.tencent.qimei.storage.NamedPrefs;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import decoder.StringDecoder;

public class AppInfo {

    /**
     * Filled only by refreshPackageState. A package with no entry, including one whose refresh
     * threw, reads as unchanged in isVersionChanged.
     */
    public static Map<String, Boolean> versionChanged = new HashMap<>();

    public static String processName = null;
    /**
     * Null until getAppVersion or a non-empty setVersionName fills it. Once set, including to ""
     * after a failed load, getAppVersion never reloads it.
     */
    public static String appVersion;
    /**
     * Boxed so that null means not yet checked. After the first checkPermissionCached call, the
     * answer is kept for the life of the process.
     */
    public static Boolean storagePermission;

    public static String getAppVersion() {
        if (appVersion == null) {
            appVersion = loadVersionName();
        }
        return appVersion;
    }

    public static void refreshPackageState(String pkg) {
        try {

            NamedPrefs namedPrefs = NamedPrefs.getInstance(pkg);
            String key = StringDecoder.decode(new byte[]{}, new byte[]{});
            String oldVer = namedPrefs.getString(key);
            String ver = getAppVersion();

            // A missing or empty stored value counts as a change, so the first run for a package
            // is reported as changed and the current version is then saved.
            if (TextUtils.isEmpty(oldVer) || !ver.equals(oldVer)) {
                versionChanged.put(pkg, Boolean.TRUE);
                namedPrefs = NamedPrefs.getInstance(pkg);
                key = StringDecoder.decode(new byte[]{}, new byte[]{});
                namedPrefs.putString(key, ver);
                Logger.info(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        StringDecoder.decode(new byte[]{}, new byte[]{}));
            } else {
                versionChanged.put(pkg, Boolean.FALSE);
            }

        } catch (Exception e) {
            Logger.debug(StringDecoder.decode(new byte[]{}, new byte[]{}));
            Logger.logThrowable(e);
        }
    }

    public static boolean isVersionChanged(String pkg) {
        Boolean changed = versionChanged.get(pkg);
        if (changed == null) {
            return false;
        }
        return changed;
    }

    public static synchronized String loadVersionName() {
        String myVersion = "";
        String pkgName = getPackageName();
        
        if (TextUtils.isEmpty(pkgName)) {
            return myVersion;
        }
        
        Context context = DependencyHolder.getInstance().getContext();

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
            myVersion = packageInfo.versionName;
            int versionCode = packageInfo.versionCode;
            
            // A blank versionName falls through to the version code, so an app with no name and
            // code 42 yields "42" and skips the dot check below.
            if ((myVersion != null) && (myVersion.trim().length() > 0)) {
                myVersion = myVersion.trim().replace('\n', ' ').replace('\r', ' ');
                myVersion = myVersion.replace(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        StringDecoder.decode(new byte[]{}, new byte[]{}));
            } else {
                return myVersion = "" + versionCode;
            }

            int count = 0;
            char[] dots = myVersion.toCharArray();
            
            for(int i = 0; i < dots.length; ++i) {
                if (dots[i] == '.') {
                    ++count;
                }
            }
            
            // Versions with fewer than three dots get the version code appended.
            if (count < 3) {
                Logger.trace(StringDecoder.decode(new byte[]{}, new byte[]{}), versionCode);
                myVersion = myVersion + StringDecoder.decode(new byte[]{}, new byte[]{}) + versionCode;
            }
        } catch (Exception e) {
            Logger.logThrowable(e);
            Logger.debug(e.toString());
            // A package lookup failure such as NameNotFoundException yields "", which
            // getAppVersion then caches.
            return "";
        }
        Logger.trace(StringDecoder.decode(new byte[]{}, new byte[]{}), myVersion);
        return myVersion;
    }

    public static String getAppLabel() {
        Context context = DependencyHolder.getInstance().getContext();
        if(context == null) {
            return "";
        }
        // Reads an ApplicationInfo field by name through reflection and casts the result; the
        // field name is the string StringDecoder.decode returns.
        return (String) ReflectUtil.getFieldValue(ApplicationInfo.class.getName(), context.getApplicationInfo(),
                StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public static String getAppIdentifier() {
        Context context = DependencyHolder.getInstance().getContext();
        if(context == null) {
            return "";
        }
        // Same reflective read as getAppLabel, with a different field name.
        return (String) ReflectUtil.getFieldValue(ApplicationInfo.class.getName(), context.getApplicationInfo(),
                StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public static void setVersionName(String versionName) {
        if (!TextUtils.isEmpty(versionName)) {
            appVersion = versionName;
        }
    }

    public static String getPackageName() {
        Context context = DependencyHolder.getInstance().getContext();
        // Never returns null: a missing context and an empty package name both give "".
        String packageName = context != null ? context.getPackageName() : null;
        packageName = TextUtils.isEmpty(packageName) ? "" : packageName;
        return packageName;
    }

    public static boolean isCurrentProcessMain() {
        Context ctx = DependencyHolder.getInstance().getContext();
        if (ctx == null) {
            return false;
        }
        final String procName = getProcessName(ctx);
        // An unknown process name counts as main, since getProcessName returns "" on failure.
        // Otherwise the main process is the one named after the package.
        return TextUtils.isEmpty(procName) || procName.equals(ctx.getPackageName());
    }

    public static String getProcessName(Context context) {
        // Only a successful lookup is cached, so after a failure every call retries the
        // reflection. A null result from invoke is returned as null.
        if (processName != null) {
            return processName;
        }

        try {
            Class<?> c = Class.forName(StringDecoder.decode(new byte[]{}, new byte[]{}));
            Method m = null;
            // Picks one of two static no-argument methods by API level (18 and above versus
            // older); invoke(null) works because the method is static.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                m = c.getDeclaredMethod(StringDecoder.decode(new byte[]{}, new byte[]{}));
            } else {
                m = c.getDeclaredMethod(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            processName = (String)m.invoke(null);
            return processName;

        } catch (Throwable e) {
            Logger.logThrowable(e);
        }

        return "";
    }

    public static synchronized boolean checkPermissionCached(Context context) {
        if(storagePermission == null) {
            storagePermission = isPermissionGranted(context, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        Logger.trace(StringDecoder.decode(new byte[]{}, new byte[]{}) + storagePermission);
        return storagePermission;
    }

    public static boolean hasRequestedPermission(Context context, String perm) {
        boolean has = false;
        try {
            // From API 23 this returns false without reading the manifest. Below that level, a
            // permission listed in requestedPermissions counts as present, and isPermissionGranted
            // uses this as its fallback.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return false;
            }

            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(),
                    PackageManager.GET_PERMISSIONS
            );
            String[] perms = packageInfo.requestedPermissions;

            if (perms != null) {
                for (String p : perms) {
                    if (perm.equals(p)) {
                        has = true;
                        break;
                    }
                }
            }

        } catch (Throwable e) {
            Logger.logThrowable(e);
        } finally {
            Logger.trace(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }

        return has;
    }

    public static boolean isSelfInForeground(Context context) {
        String pkgName = context.getPackageName();
        return isAppInForeground(context, pkgName);
    }

    public static boolean isPermissionGranted(Context context, String permission) {
        if (context == null || permission == null) {
            Logger.debug(StringDecoder.decode(new byte[]{}, new byte[]{}));
            return false;
        }

        boolean granted = false;

        try {
            int res = context.checkPermission(permission, Process.myPid(), Process.myUid());
            granted = res == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            Logger.logThrowable(e);
        }

        // When checkPermission denies or throws, the manifest check is tried; it can only succeed
        // below API 23.
        if (!granted) {
            granted = hasRequestedPermission(context, permission);
        }

        return granted;
    }

    public static boolean isAppInForeground(Context context, String pkg) {
        if (context == null || pkg == null || pkg.trim().length() <= 0) {
            return false;
        }

        ActivityManager am = (ActivityManager)context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
        List<ActivityManager.RunningAppProcessInfo> procs = am.getRunningAppProcesses();

        if (procs == null || procs.size() == 0) {
            Logger.notice(StringDecoder.decode(new byte[]{}, new byte[]{}));
            return false;
        }

        boolean foreground = false;

        // A package counts as foreground if any process at IMPORTANCE_FOREGROUND lists it in
        // pkgList. The inner break ends only the scan of the current process's package list.
        for (ActivityManager.RunningAppProcessInfo info : procs) {
            if (info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                continue;
            }
            for (String name : info.pkgList) {
                if(pkg.equals(name)) {
                    foreground = true;
                    break;
                }
            }
        }

        return foreground;
    }

    public static long getInstallTime() {
        long installTime = 0;
        Context context = DependencyHolder.getInstance().getContext();
        if (context == null) {
            return installTime;
        }
        String packageName = context.getPackageName();
        try {
            // firstInstallTime is in milliseconds since the epoch; 0 is returned when there is no
            // context or the lookup throws.
            installTime = context.getPackageManager().getPackageInfo(packageName, 0).firstInstallTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return installTime;
    }

    public static void initPackage(String pkg) {
        // Must run before isVersionChanged reports anything for this package.
        refreshPackageState(pkg);
        Logger.info(StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}));
    }
}
