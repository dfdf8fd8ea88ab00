package com.tencent.qimei.fetch;

/**
 * 重试次数用完：本轮获取结束
 */
public class RetryExhaustedCallback implements QimeiFetchTask2.RetryCounter.ThresholdCallback {
    public final QimeiFetchTask2 task;

    public RetryExhaustedCallback(QimeiFetchTask2 task) {
        this.task = task;
    }

    @Override
    public void onThresholdReached() {
        task.markIdle();
    }
}
