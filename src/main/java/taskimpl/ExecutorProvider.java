/*
 * Factories for executors whose threads are all daemons, so pending work never keeps the process
 * alive. Each call creates a new executor, so callers keep and reuse the one they get.
 */
package taskimpl;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The executors behind {@code TaskExecutors}: a pool for background work and one light thread. */
public final class ExecutorProvider {

    private ExecutorProvider() {
    }

    public static ExecutorService backgroundExecutor() {
        // Cached pool: it creates threads on demand and reuses idle ones.
        return Executors.newCachedThreadPool(ExecutorProvider::daemon);
    }

    public static Executor lightweightExecutor() {
        // One thread, so submitted tasks run one at a time in submission order.
        return Executors.newSingleThreadExecutor(ExecutorProvider::daemon);
    }

    private static Thread daemon(Runnable runnable) {
        Thread thread = new Thread(runnable);
        thread.setDaemon(true);
        return thread;
    }
}
