/*
 * Creates pool threads named with a fixed prefix and a running counter, and logs rather than
 * throws when a thread cannot be created.
 */
package com.tencent.qimei.executor;

import com.tencent.qimei.logging.Logger;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import decoder.StringDecoder;

public final class NamedThreadFactory implements ThreadFactory{

    /**
     * Starts at 1, and getAndIncrement makes each name unique across threads: the first three
     * threads get suffixes 1, 2 and 3.
     */
    public final AtomicInteger threadIndex = new AtomicInteger(1);

    public String nextThreadName() {
        return StringDecoder.decode(new byte[]{}, new byte[]{}) + threadIndex.getAndIncrement();
    }

    @Override
    public Thread newThread(Runnable runnable) {
        try {
            return new Thread(runnable, nextThreadName());
        } catch (Exception e) {
            Logger.logThrowable(e);
        } catch (OutOfMemoryError e) {
            Logger.debug(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        // Null is returned when creation fails, which the ThreadFactory contract allows as a
        // refusal to create a thread.
        return null;
    }
}
