package com.tencent.beacon.base.util;

import android.util.Log;

import com.tencent.beacon.config.StrategyConfig;

import java.util.Arrays;

/**
 * SDK log: debug and info lines are printed while the strategy's debug mode is on, warnings and
 * errors always.
 */
public final class LogUtil {
    private static final String TAG = "beacon";

    private LogUtil() {
    }

    public static boolean isDebug() {
        return StrategyConfig.getInstance().getDebugMode();
    }

    private static void print(int priority, String msg, Object[] args) {
        if (priority < Log.WARN && !isDebug()) {
            return;
        }
        Log.println(priority, TAG, args == null || args.length == 0 ? String.valueOf(msg)
                : msg + " " + Arrays.deepToString(args));
    }

    public static void debug(String msg, Object... args) {
        print(Log.DEBUG, msg, args);
    }

    public static void info(String msg, Object... args) {
        print(Log.INFO, msg, args);
    }

    public static void warn(String msg, Object... args) {
        print(Log.WARN, msg, args);
    }

    public static void error(String msg, Object... args) {
        print(Log.ERROR, msg, args);
    }

    public static void error(Throwable t) {
        print(Log.ERROR, Log.getStackTraceString(t), null);
    }
}
