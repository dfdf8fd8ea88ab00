package com.tencent.qimei.fetch;

/**
 * 稍后重新执行获取
 */
public class DelayedFetchTask implements Runnable {
    public final QimeiFetchTask2 task;

    public DelayedFetchTask(QimeiFetchTask2 task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.run();
    }
}
