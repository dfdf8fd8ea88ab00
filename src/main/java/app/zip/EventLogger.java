/*
 * Writes the SDK's messages to the Android log, with tag "qmsp" when none is given, filtered by a
 * process-wide debug switch.
 */
package app.zip;

import android.util.Log;

/** The qmsp SDK's log: level 0 verbose, 1 info, 2 debug; 0 and 2 only while debug is on (U.configure). */
public final class EventLogger {
    public static final String TAG = "qmsp";
    /**
     * The field is volatile, so a change made on one thread is seen by logging on others.
     */
    public static volatile boolean debug;

    private EventLogger() {
    }

    public static void log(String tag, int level, String msg) {
        // Level 1 always passes; any other level is dropped unless debug is set.
        if (level != 1 && !debug) {
            return;
        }
        Log.println(level == 0 ? Log.VERBOSE : level == 2 ? Log.DEBUG : Log.INFO, tag == null ? TAG : tag, String.valueOf(msg));
    }

    public static void logVerbose(String tag, int level, String msg) {
        // The level argument is not used; the message always goes out at level 0.
        log(tag, 0, msg);
    }

    public static void logDebug(String tag, int level, String msg) {
        log(tag, 2, msg);
    }

    public static void logError(String tag, int level, String msg) {
        // Errors skip the debug check and are always written.
        Log.e(tag == null ? TAG : tag, String.valueOf(msg));
    }
}
