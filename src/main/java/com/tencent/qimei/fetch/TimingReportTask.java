/*
 * Runnable that calls QimeiFetchTask.runReportTiming for its task when run.
 */
package com.tencent.qimei.fetch;

/**
 * 上报本次请求耗时
 */
public class TimingReportTask implements Runnable {
    public final QimeiFetchTask task;

    public TimingReportTask(QimeiFetchTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        QimeiFetchTask.runReportTiming(task);
    }
}
