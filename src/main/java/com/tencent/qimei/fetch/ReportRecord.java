package com.tencent.qimei.fetch;

/**
 * 上报本次请求耗时
 */
public class ReportRecord implements Runnable {
    public final QimeiFetchTask2 task;

    public ReportRecord(QimeiFetchTask2 task) {
        this.task = task;
    }

    @Override
    public void run() {
        QimeiFetchTask2.runReportTiming(task);
    }
}
