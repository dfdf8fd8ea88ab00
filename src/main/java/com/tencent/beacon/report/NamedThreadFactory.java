/*
 * Creates named threads, each name being a decoded string plus a counter; construction failures
 * are logged and yield null instead of propagating.
 */
package com.tencent.beacon.report;

import com.tencent.beacon.base.util.LogUtil;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import decoder.StringDecoder;

public final class NamedThreadFactory implements ThreadFactory {
    /**
     * Atomic and starting at 1, so concurrent callers get distinct, increasing suffixes 1, 2, 3.
     */
    private final AtomicInteger counter = new AtomicInteger(1);

    public String nextThreadName() {
        return StringDecoder.decode(new byte[] {}, new byte[] {}) + counter.getAndIncrement();
    }

    @Override
    public Thread newThread(Runnable r) {
        try {
            return new Thread(r, nextThreadName());
        } catch (Exception e) {
            LogUtil.error(e);
            return null;
        } catch (OutOfMemoryError oom) {
            LogUtil.warn(StringDecoder.decode(new byte[] {}, new byte[] {}));
            return null;
        }
    }
}
