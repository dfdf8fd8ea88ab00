package com.tencent.qimei.executor;

/**
 * 任务执行器基类：execute/submit 立即执行，schedule/executeDelayed 延迟执行（毫秒）
 */
public abstract class TaskExecutor {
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

    public abstract void post(Runnable runnable);

    public abstract void postDelayed(long delay, Runnable runnable);

    public void execute(Runnable runnable) {
        post(runnable);
    }

    public void submit(Runnable runnable) {
        post(runnable);
    }

    public void schedule(long delay, Runnable runnable) {
        postDelayed(delay, runnable);
    }

    public void executeDelayed(long delay, Runnable runnable) {
        postDelayed(delay, runnable);
    }
}
