/*
 * Supplies the process-wide scheduler through getInstance and declares the operations callers use:
 * one-off and delayed tasks, periodic tasks addressed by an int id so they can later be resumed or
 * cancelled, and handlers looked up by id.
 */
package com.tencent.beacon.report;

import android.os.Handler;

/** The SDK's task scheduler; {@link ThreadPoolScheduler} is the one that runs. */
public abstract class TaskScheduler {
    /**
     * Declared volatile so the double-checked lock in getInstance never hands another thread a
     * partly built scheduler.
     */
    private static volatile TaskScheduler instance;

    public static TaskScheduler getInstance() {
        if (instance == null) {
            synchronized (TaskScheduler.class) {
                if (instance == null) {
                    instance = new ThreadPoolScheduler();
                }
            }
        }
        return instance;
    }

    public abstract void submit(Runnable task);

    public abstract void scheduleTask(int taskId, long initialDelay, long period, Runnable task);

    public abstract void resumeTask(int taskId);

    public abstract void cancelTask(int taskId, boolean mayInterruptIfRunning);

    public abstract void resumeAll();

    public abstract void cancelAll(boolean mayInterruptIfRunning);

    public abstract void postDelayed(long delay, Runnable task);

    public abstract Handler getHandler(int id);
}
