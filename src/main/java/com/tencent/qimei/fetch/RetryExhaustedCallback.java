/*
 * Threshold callback for QimeiFetchTask's retry counter: once the retries run out, it calls
 * markIdle on the task.
 */
package com.tencent.qimei.fetch;

/**
 * 重试次数用完：本轮获取结束
 */
public class RetryExhaustedCallback implements QimeiFetchTask.RetryCounter.ThresholdCallback {
    public final QimeiFetchTask task;

    public RetryExhaustedCallback(QimeiFetchTask task) {
        this.task = task;
    }

    @Override
    public void onThresholdReached() {
        task.markIdle();
    }
}
