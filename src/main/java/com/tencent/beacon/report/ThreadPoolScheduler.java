/*
 * Runs one-off, delayed and fixed-rate periodic tasks on a shared scheduled executor, and hands
 * out Android Handlers that each run on their own looper thread. Every submitted runnable is first
 * wrapped in SafeRunnable. Periodic tasks are kept by integer id in a TaskHandle that remembers
 * the wrapped runnable and its timing, so a cancelled task can be rescheduled later with the same
 * settings. Public methods are synchronized on the scheduler, and all except cancelTask and
 * getHandler only log a warning and return once the disabled flag is set.
 */
package com.tencent.beacon.report;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.SparseArray;

import com.tencent.beacon.base.util.LogUtil;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import decoder.StringDecoder;

public class ThreadPoolScheduler extends TaskScheduler {
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Pool size is CPU count minus one, clamped to between 2 and 3: 8 cores give min(7, 3) = 3,
     * and 2 cores give max(2, 1) = 2.
     */
    private static final int POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 3));
    private final ScheduledExecutorService executor;
    private final NamedThreadFactory threadFactory;
    private final SparseArray<TaskHandle> tasks;
    private final SparseArray<Handler> handlers;
    private boolean disabled;
    private static final AtomicInteger failureCount = new AtomicInteger(0);

    public ThreadPoolScheduler() {
        this(null);
    }

    public ThreadPoolScheduler(ScheduledExecutorService executor) {
        this.disabled = false;
        this.threadFactory = new NamedThreadFactory();
        // A caller-supplied executor is used as is; otherwise a pool of POOL_SIZE threads is built
        // with the named factory, so its threads get counter-suffixed names.
        this.executor =
                executor == null
                        ? Executors.newScheduledThreadPool(POOL_SIZE, threadFactory)
                        : executor;
        this.tasks = new SparseArray<>();
        this.handlers = new SparseArray<>();
    }

    public static AtomicInteger getFailureCount() {
        return failureCount;
    }

    /**
     * The future is replaced when the task is resumed, which is why it alone is not final.
     */
    public static final class TaskHandle {
        private Future<?> future;
        private final Runnable task;
        private final long initialDelay;
        private final long period;
        private final TimeUnit unit;

        public TaskHandle(Future<?> future, Runnable task, long initialDelay, long period, TimeUnit unit) {
            this.future = future;
            this.task = task;
            this.initialDelay = initialDelay;
            this.period = period;
            this.unit = unit;
        }

        public boolean cancel(boolean mayInterruptIfRunning) {
            return future.cancel(mayInterruptIfRunning);
        }

        public boolean isCancelled() {
            return future.isCancelled();
        }
    }

    private boolean checkDisabled() {
        if (disabled) {
            LogUtil.warn(StringDecoder.decode(new byte[] {}, new byte[] {}));
            return true;
        }
        return false;
    }

    @Override
    public synchronized void submit(Runnable task) {
        if (checkDisabled()) {
            return;
        }
        executor.execute(wrapTask(task));
    }

    @Override
    public synchronized void scheduleTask(int taskId, long initialDelay, long period, Runnable task) {
        if (checkDisabled()) {
            return;
        }
        // An id whose task is still live is left untouched, so scheduling the same id twice never
        // runs it twice; an id whose task was cancelled is scheduled afresh and its handle
        // replaced.
        TaskHandle handle = tasks.get(taskId);
        if (handle != null && !handle.isCancelled()) {
            return;
        }
        Runnable wrapTask = wrapTask(task);
        // Negative delays become 0, so the first run starts at once.
        if (initialDelay <= 0) {
            initialDelay = 0;
        }
        // Periods below 100 ms are raised to 100 ms.
        if (period < 100) {
            period = 100;
        }
        ScheduledFuture<?> future = executor.scheduleAtFixedRate(wrapTask, initialDelay, period, TimeUnit.MILLISECONDS);
        handle = new TaskHandle(future, wrapTask, initialDelay, period, TimeUnit.MILLISECONDS);
        LogUtil.info(StringDecoder.decode(new byte[] {}, new byte[] {}), taskId, period);
        tasks.put(taskId, handle);
    }

    @Override
    public synchronized void resumeTask(int taskId) {
        if (checkDisabled()) {
            return;
        }
        TaskHandle handle = tasks.get(taskId);
        if (handle == null || !handle.isCancelled()) {
            return;
        }
        // Reuses the stored wrapped runnable and timing, so the task restarts with its full
        // initial delay rather than continuing its old schedule.
        handle.future = executor.scheduleAtFixedRate(handle.task, handle.initialDelay, handle.period, handle.unit);
    }

    @Override
    public synchronized void cancelTask(int taskId, boolean mayInterruptIfRunning) {
        TaskHandle handle = tasks.get(taskId);
        if (handle != null && !handle.isCancelled()) {
            LogUtil.info(StringDecoder.decode(new byte[] {}, new byte[] {}));
            handle.cancel(mayInterruptIfRunning);
        }
    }

    @Override
    public synchronized void resumeAll() {
        LogUtil.info(StringDecoder.decode(new byte[] {}, new byte[] {}));
        if (checkDisabled()) {
            return;
        }
        // resumeTask re-enters the same monitor and skips ids whose tasks are not cancelled, so
        // only cancelled tasks are restarted.
        for (int i = 0; i < tasks.size(); i = i + 1) {
            resumeTask(tasks.keyAt(i));
        }
        LogUtil.info(StringDecoder.decode(new byte[] {}, new byte[] {}));
    }

    @Override
    public synchronized void cancelAll(boolean mayInterruptIfRunning) {
        if (checkDisabled()) {
            return;
        }
        // Handles stay in the map after cancelling, which lets resumeAll restart them later.
        for (int i = 0; i < tasks.size(); i = i + 1) {
            cancelTask(tasks.keyAt(i), mayInterruptIfRunning);
        }
        LogUtil.info(StringDecoder.decode(new byte[] {}, new byte[] {}));
    }

    @Override
    public synchronized void postDelayed(long delay, Runnable task) {
        if (checkDisabled()) {
            return;
        }
        executor.schedule(wrapTask(task), delay <= 0 ? 0 : delay, TimeUnit.MILLISECONDS);
    }

    private Runnable wrapTask(Runnable task) {
        return new SafeRunnable(this, task);
    }

    @Override
    public synchronized Handler getHandler(int id) {
        // One Handler per id, each on its own started HandlerThread named by the shared factory;
        // later calls with the same id return the stored Handler.
        Handler handler = handlers.get(id);
        if (handler == null) {
            HandlerThread ht = new HandlerThread(threadFactory.nextThreadName());
            ht.start();
            handler = new Handler(ht.getLooper());
        }
        handlers.put(id, handler);
        return handler;
    }
}
