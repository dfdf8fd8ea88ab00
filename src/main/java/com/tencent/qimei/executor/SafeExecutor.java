/*
 * Runs tasks on a scheduled thread pool, wrapping each in a TaskRunnable first and refusing all
 * work while the disabled flag is set. Submissions are synchronized on the instance. The pool is
 * either supplied by the caller or created here with NamedThreadFactory threads.
 */
package com.tencent.qimei.executor;

import android.os.Handler;
import android.util.SparseArray;

import com.tencent.qimei.logging.Logger;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import decoder.StringDecoder;

public class SafeExecutor extends TaskExecutor {

    public static final int cpuCount = Runtime.getRuntime().availableProcessors();
    /**
     * Pool size stays between 2 and 3: 8 cores give min(7, 3) = 3, while 2 cores give min(1, 3) =
     * 1, which is raised to 2.
     */
    public static final int poolSize = Math.max(2, Math.min(cpuCount - 1, 3));
    
    public static final AtomicInteger threadCounter = new AtomicInteger(0);
    
    public final ScheduledExecutorService executor;
    public final SparseArray<Object> tags;
    public final SparseArray<Handler> handlers;
    public boolean disabled = false;


    public SafeExecutor() {
        this(null);
    }

    public SafeExecutor(ScheduledExecutorService schedExecutor) {

        // threadFactory is declared last, but its initializer runs before this constructor body,
        // so it is non-null here.
        executor = schedExecutor == null ?
                Executors.newScheduledThreadPool(poolSize, threadFactory) :
                schedExecutor;

        tags = new SparseArray<>();
        handlers = new SparseArray<>();
    }

    public final boolean isDisabled() {
        if (disabled) {
            Logger.debug(StringDecoder.decode(new byte[]{}, new byte[]{}));
            return true;
        }
        return false;
    }

    @Override
    public synchronized void schedule(long delay, Runnable runnable) {
        if (isDisabled()) {
            return;
        }

        Runnable wrappedTask = wrapTask(runnable);
        // Negative delays are clamped to 0, so the task runs as soon as a pool thread is free.
        delay = delay > 0 ? delay : 0;
        executor.schedule(wrappedTask, delay, TimeUnit.MILLISECONDS);
    }

    @Override
    public synchronized void execute(Runnable runnable) {
        if (isDisabled()) {
            return;
        }

        Runnable wrappedTask = wrapTask(runnable);
        try {
            // Exceptions on submission, such as RejectedExecutionException after shutdown, are
            // discarded, so the caller gets no signal that the task was dropped.
            executor.execute(wrappedTask);
        } catch (Exception e) {
        }
    }

    public final Runnable wrapTask(Runnable runnable) {
        return new TaskRunnable(this, runnable);
    }

    
    public final NamedThreadFactory threadFactory = new NamedThreadFactory();
}
