/*
 * Lazily creates one process-wide executor, a SafeExecutor, on the first getInstance call.
 * Subclasses run tasks now with execute, or after a delay in milliseconds with schedule.
 */
package com.tencent.qimei.executor;

/**
 * 任务执行器基类：execute 立即执行，schedule 延迟执行（毫秒）
 */
public abstract class TaskExecutor {
    /**
     * volatile is required for the double-checked locking in getInstance; without it, another
     * thread could see the reference before the object is fully built.
     */
    public static volatile TaskExecutor instance;

    public static TaskExecutor getInstance() {
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) {
                    instance = new SafeExecutor();
                }
            }
        }
        return instance;
    }

    public abstract void execute(Runnable runnable);

    public abstract void schedule(long delay, Runnable runnable);
}
