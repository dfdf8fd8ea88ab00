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

    public static void log(String tag, Object... args) {
        print(Log.DEBUG, tag, args);
    }

    public static void log(Throwable t) {
        error(t);
    }

    public static void debugWithTag(String tag, Object... args) {
        print(Log.DEBUG, tag, args);
    }

    public static void logTagged(String tag, Object... args) {
        print(Log.DEBUG, tag, args);
    }

    public static void logMessage(String msg, Object... args) {
        print(Log.DEBUG, msg, args);
    }

    public static void logDebug(String msg, Object... args) {
        print(Log.DEBUG, msg, args);
    }

    public static void logDetails(String tag, Object... args) {
        print(Log.ERROR, tag, args);
    }

    public static void printThrowable(Throwable t) {
        error(t);
    }

    public static void logThrowable(Throwable t) {
        error(t);
    }

    public static void logException(Throwable t) {
        error(t);
    }

    public static void printStackTrace(Throwable t) {
        error(t);
    }
}
