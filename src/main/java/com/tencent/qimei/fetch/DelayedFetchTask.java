/*
 * Wraps a QimeiFetchTask and runs it directly when this Runnable runs, on whatever thread the
 * executor uses.
 */
package com.tencent.qimei.fetch;

/**
 * 稍后重新执行获取
 */
public class DelayedFetchTask implements Runnable {
    public final QimeiFetchTask task;

    public DelayedFetchTask(QimeiFetchTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.run();
    }
}
