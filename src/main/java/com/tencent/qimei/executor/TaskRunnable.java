/*
 * Guards each task that SafeExecutor runs. isDisabled is checked at run time, so tasks queued
 * before the executor was disabled are skipped too. Any Throwable is logged instead of
 * propagating, so a failing task does not end the worker thread.
 */
package com.tencent.qimei.executor;

import com.tencent.qimei.logging.Logger;

/**
 * 包装任务：执行器停用时跳过，异常不会带走线程
 */
public class TaskRunnable implements Runnable {
    public final SafeExecutor executor;
    public final Runnable task;

    public TaskRunnable(SafeExecutor executor, Runnable task) {
        this.executor = executor;
        this.task = task;
    }

    @Override
    public void run() {
        if (executor.isDisabled()) {
            return;
        }
        try {
            task.run();
        } catch (Throwable t) {
            Logger.logThrowable(t);
        }
    }
}
