/*
 * Lets one thread block until another reports that the page callback came, with a fixed upper
 * bound on the wait.
 */
package com.tencent.qimei.webbridge;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 等待页面回调：await 阻塞到 signal 或超时（3 秒）
 */
public class CallbackWaiter {
    public static final long TIMEOUT_MS = 3000;
    /**
     * A count of one means a single signal releases every waiter. The latch cannot be reset, so
     * each wait needs a new instance.
     */
    public final CountDownLatch latch = new CountDownLatch(1);

    public void await() {
        try {
            // The await result is dropped, so a timeout and a signal look the same to the caller.
            latch.await(TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller's thread still sees it.
            Thread.currentThread().interrupt();
        }
    }

    public void signal() {
        latch.countDown();
    }
}
