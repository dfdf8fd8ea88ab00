/*
 * Writes debug and info messages under one fixed tag; String.valueOf turns a null message into the
 * text null instead of throwing.
 */
package t4;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void debug(String msg) {
        Log.d("qmsp", String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i("qmsp", String.valueOf(msg));
    }
}
