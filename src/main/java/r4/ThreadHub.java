/*
 * Lazily creates one daemon HandlerThread that the SDK shares. The thread is started in the
 * constructor, so getLooper returns a running looper. getInstance is synchronized, so concurrent
 * first calls still create only one thread.
 */
package r4;

import android.os.HandlerThread;
import android.os.Looper;

/** The qmsp SDK's one worker thread. */
public final class ThreadHub {
    private static ThreadHub instance;
    private final HandlerThread thread;

    private ThreadHub() {
        thread = new HandlerThread("qmsp");
        thread.setDaemon(true);
        thread.start();
    }

    public static synchronized ThreadHub getInstance() {
        if (instance == null) {
            instance = new ThreadHub();
        }
        return instance;
    }

    public Looper getLooper() {
        return thread.getLooper();
    }
}
