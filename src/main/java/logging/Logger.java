/*
 * Every message uses one fixed tag: plain messages at debug level, errors at error level, and
 * events at info with an "event " prefix.
 */
package logging;

import android.util.Log;

import java.util.HashMap;

/** The app's log: messages and analytics events go to logcat. */
public final class Logger {

    private static final String TAG = "FutureMe";

    private Logger() {
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }

    public static void logEvent(String name) {
        Log.i(TAG, "event " + name);
    }

    public static void logEventWithParams(String name, HashMap<String, String> params) {
        // The map is appended through its toString, for example {k=v}.
        Log.i(TAG, "event " + name + " " + params);
    }
}
