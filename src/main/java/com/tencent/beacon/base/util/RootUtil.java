package com.tencent.beacon.base.util;

import android.os.Build;

import java.io.File;

/** Whether the device looks rooted: a test-keys build or an su binary on the system path. */
public final class RootUtil {
    private RootUtil() {
    }

    public static boolean isRooted() {
        String tags = Build.TAGS;
        if (tags != null && tags.contains("test-keys")) {
            return true;
        }
        return new File("/system/bin/su").exists() || new File("/system/xbin/su").exists();
    }
}
