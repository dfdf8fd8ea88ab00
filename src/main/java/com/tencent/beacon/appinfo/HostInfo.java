/*
 * Reports facts about the host process and starts the device-id SDK. initQimeiSdk stores the
 * context in ContextHolder, which the process-name lookup also reads below API 28, then
 * initializes the SDK. fetchQimei runs the id request on the shared task scheduler, and its result
 * reaches listeners through QimeiDispatchListener.
 */
package com.tencent.beacon.appinfo;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import com.tencent.beacon.pack.AbstractJceStruct;
import com.tencent.beacon.report.TaskScheduler;
import com.tencent.qimei.sdk.QimeiSDK;

import java.util.List;

/** What the SDK tells about its host process. */
public final class HostInfo {
    private static String processName;

    private HostInfo() {
    }

    /** Readies the id SDK for this app key: it needs this process's context. */
    public static void initQimeiSdk(Context context, String appKey) {
        // The context is stored before init, so anything that reads ContextHolder during or after
        // init finds it.
        ContextHolder.getInstance().setContext(context);
        QimeiSDK.getInstance(appKey).init(context);
    }

    /** Fetches the device id in the background; it reaches the event bus as event 1. */
    public static void fetchQimei(Context context, String appKey) {
        TaskScheduler.getInstance().submit(new QimeiFetchTask(appKey, context, new QimeiDispatchListener()));
    }

    /**
     * The payload of a strategy query. The query says all it has to say in its package head and
     * params, so it carries no struct of its own.
     */
    public static AbstractJceStruct buildPayload() {
        return null;
    }

    /** The name of this process: from the framework on API 28+, else from the running processes. */
    public static synchronized String getProcessName() {
        // The first non-null name found is cached and the lock guards it; a null result is not
        // cached, so later calls try again.
        if (processName != null) {
            return processName;
        }
        if (Build.VERSION.SDK_INT >= 28) {
            processName = Application.getProcessName();
        } else {
            Context context = ContextHolder.getInstance().getContext();
            ActivityManager am = context == null ? null
                    : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Without a context, a service or a process list the name stays null.
            List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    // The loop does not stop at a match, so if several entries matched, the last
                    // would win.
                    if (info.pid == Process.myPid()) {
                        processName = info.processName;
                    }
                }
            }
        }
        return processName;
    }
}
