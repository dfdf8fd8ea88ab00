/*
 * Wraps a task so any Throwable it throws is caught and recorded instead of escaping run. Each
 * failure bumps the failure counter shared through ThreadPoolScheduler, is passed to ErrorReporter
 * and is logged, and only the early ones are also sent through RealtimeReporter.
 */
package com.tencent.beacon.report;

import com.tencent.beacon.base.util.ErrorReporter;
import com.tencent.beacon.base.util.LogUtil;

import decoder.StringDecoder;

class SafeRunnable implements Runnable {
    private final ThreadPoolScheduler executor;
    private final Runnable task;

    public SafeRunnable(ThreadPoolScheduler executor, Runnable task) {
        this.executor = executor;
        this.task = task;
    }

    @Override
    public void run() {
        try {
            task.run();
        } catch (Throwable e) {
            // addAndGet returns the updated count, so concurrent failures each get a distinct
            // number.
            int failures = ThreadPoolScheduler.getFailureCount().addAndGet(1);
            // Counts 1 to 99 are reported; from the hundredth failure on, only ErrorReporter and
            // the log receive them.
            if (failures < 100) {
                RealtimeReporter.getInstance().report(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), e);
            }
            ErrorReporter.report(e.getMessage());
            LogUtil.error(e);
        }
    }
}
