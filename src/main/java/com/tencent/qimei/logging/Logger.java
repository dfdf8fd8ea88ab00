/*
 * Static logging front end: info and error write to the Android log only while the enabled flag is
 * set, and both build their text through formatLog. formatLog puts a caller prefix (file, line and
 * method) in front of the message when logEnabled is set. It finds that caller by scanning the
 * current thread's stack for Logger frames, or for Log frames as a fallback. It then formats the
 * message and passes the finished line to an optional observer. The two flags are independent, and
 * their accessors are synchronized, while the observer field is set without locking.
 */
package com.tencent.qimei.logging;

import android.util.Log;

import com.tencent.qimei.log.IObservableLog;

import java.util.Locale;

import decoder.StringDecoder;

public class Logger {
    public static boolean enabled;
    public static boolean logEnabled = true;
    public static IObservableLog observer;

    public static void setObserver(IObservableLog observer) {
        Logger.observer = observer;
    }

    public static synchronized void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static String formatLog(String message, Object... args) {
        String result = getCallerPrefix();

        // A null message appends a fixed decoded text instead of failing, and any args are
        // ignored.
        if (null == message) {
            result += StringDecoder.decode(new byte[]{}, new byte[]{});
        } else if ((null == args) || (0 == args.length)) {
            result += message;
        } else {
            // Locale.US keeps number formatting the same whatever the device locale.
            result += String.format(Locale.US, message, args);
        }

        // Reading the field once means a setObserver call between the null check and onLog cannot
        // cause a null dereference.
        IObservableLog current = observer;
        if (null != current) {
            current.onLog(result);
        }

        return result;
    }

    public static synchronized boolean isEnabled() {
        return enabled;
    }

    public static synchronized boolean isLogEnabled() {
        return logEnabled;
    }

    public static synchronized void setEnabled(boolean enabled) {
        // Goes straight to Log.i, so this change is recorded even while logging is off.
        Log.i(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + enabled);
        Logger.enabled = enabled;
    }

    public static void logWithCode(String code, int level, String format, Object... args) {
    }

    public static void debug(String message, Object... params) {
    }

    public static void trace(String message, Object... params) {
    }

    public static void info(String tag, String message, Object... params) {
        if (isActive()) {
            // The tag and message together become the format string, so a % in the tag is
            // interpreted whenever params are passed.
            String log = formatLog(StringDecoder.decode(new byte[]{}, new byte[]{}) + tag + " " + message, params);
            Log.i(StringDecoder.decode(new byte[]{}, new byte[]{}), log);
        }
    }

    public static void notice(String message, Object... params) {
    }

    public static void warn(String tag, String message, Object... params) {
    }

    public static void error(String tag, String message, Object... params) {
        if (isActive()) {
            String log = formatLog(StringDecoder.decode(new byte[]{}, new byte[]{}) + tag + " " + message, params);
            Log.e(StringDecoder.decode(new byte[]{}, new byte[]{}), log);
        }
    }

    public static void fatal(String message, Object... params) {
    }

    /**
     * Depends only on enabled; logEnabled affects just the caller prefix.
     */
    public static boolean isActive() {
        return isEnabled();
    }

    public static String getCallerPrefix() {
        if (isLogEnabled()) {
            StackTraceElement element = getCallerElement();
            if (element != null) {
                String fileName = element.getFileName();
                if (fileName == null) {
                    fileName = "";
                }

                String method = element.getMethodName();
                String contextMethod = "";
                // When the method name contains the decoded marker, the text kept runs from just
                // after the marker's first occurrence to two characters before its last one.
                if (method.contains(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    contextMethod = method.substring(method.indexOf(StringDecoder.decode(new byte[]{}, new byte[]{})) + 1, method.lastIndexOf(StringDecoder.decode(new byte[]{}, new byte[]{})) - 2);
                } else {
                    contextMethod = method;
                }

                return StringDecoder.decode(new byte[]{}, new byte[]{}) + fileName + StringDecoder.decode(new byte[]{}, new byte[]{}) + element.getLineNumber() + StringDecoder.decode(new byte[]{}, new byte[]{}) + contextMethod + " ";
            }
        }

        return "";
    }

    public static StackTraceElement getCallerElement() {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        // A null result from here makes getCallerPrefix return an empty prefix.
        int index = findCallerIndex(stack, Logger.class);
        if (index == -1) {
            index = findCallerIndex(stack, Log.class);
            if (index == -1) {
                return null;
            }
        }

        return stack[index];
    }

    // Returns the index of the frame right after the last consecutive frame of the given class
    public static int findCallerIndex(StackTraceElement[] stack, Class cls) {
        // The first five frames are never examined. For Log, a match is skipped while the next
        // frame is also Log, so the result is one past the last frame of that run. For any other
        // class it is one past the first matching frame; for example, Logger at index 6 returns 7.
        for (int i = 5; i < stack.length; ++i) {
            if (cls.equals(Log.class) && i < stack.length - 1 && stack[i + 1].getClassName().equals(Log.class.getName()) ||
                !stack[i].getClassName().equals(cls.getName())) {
                continue;
            }

            return i + 1;
        }

        return -1;
    }

    public static void logThrowable(Throwable throwable) {
        if (throwable != null) {
            // When inactive, only the message is handed to debug and the stack trace is not
            // printed.
            if (isActive()) {
                throwable.printStackTrace();
            } else {
                debug(throwable.getMessage());
            }
        }
    }
}
