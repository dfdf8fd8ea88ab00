/*
 * Gives shared access to three executors held by one instance built when the class loads. Two come
 * from ExecutorProvider: a background ExecutorService and a lightweight executor. The third is a
 * direct executor.
 */
package tasks;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

import taskimpl.ExecutorProvider;

public final class TaskExecutors {
    public static final TaskExecutors instance = new TaskExecutors();
    public final ExecutorService backgroundExecutor = ExecutorProvider.backgroundExecutor();
    public final Executor directExecutor = new DirectExecutor();
    public final Executor lightweightExecutor = ExecutorProvider.lightweightExecutor();

    public static ExecutorService getBackgroundExecutor() {
        return instance.backgroundExecutor;
    }

    public static Executor getDirectExecutor() {
        return instance.directExecutor;
    }

    public static Executor getLightweightExecutor() {
        return instance.lightweightExecutor;
    }

    public static final class DirectExecutor implements Executor {
        @Override
        public final void execute(Runnable runnable) {
            // Runs the task on the calling thread before execute returns, so its exceptions reach
            // the caller.
            runnable.run();
        }
    }
}
