package com.tencent.beacon.core.info;

import android.content.Context;

import com.tencent.beacon.appinfo.HostInfo;

/** Each process keeps its own event database, named after the process. */
public final class AppInfoUtils {
    private AppInfoUtils() {
    }

    public static String getDatabaseName(Context context) {
        String process = HostInfo.getProcessName();
        return process == null ? context.getPackageName() : process;
    }
}
