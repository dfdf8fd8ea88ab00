/*
 * Runnable that calls FalconManager.report for one appKey when an executor runs it.
 */
package com.tencent.qimei.falcon;

/**
 * 延迟执行 Falcon 上报
 */
public class ReportTask implements Runnable {
    public final FalconManager manager;
    public final String appKey;

    public ReportTask(FalconManager manager, String appKey) {
        this.manager = manager;
        this.appKey = appKey;
    }

    @Override
    public void run() {
        manager.report(appKey);
    }
}
