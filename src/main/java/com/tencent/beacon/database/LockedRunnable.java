/*
 * Wraps a task so it runs while holding both the owner's monitor and an exclusive lock on the
 * owner's file channel. This serializes it against other threads and other processes that use the
 * same store. Failures are logged and reported instead of propagating.
 */
package com.tencent.beacon.database;

import java.io.IOException;
import java.nio.channels.FileLock;

import com.tencent.beacon.base.util.LogUtil;
import com.tencent.beacon.report.RealtimeReporter;

import decoder.StringDecoder;

class LockedRunnable implements Runnable {

    public final Runnable task;
    public final MmapStore owner;

    public LockedRunnable(MmapStore owner, Runnable task) {
        this.owner = owner;
        this.task = task;
    }

    /** Runs the task while holding the store's file lock. */
    @Override
    public void run() {
        // The monitor is needed because file locks belong to the whole JVM. A second thread
        // locking the same channel would get an OverlappingFileLockException instead of waiting.
        synchronized (owner) {
            FileLock lock = null;
            try {
                // lock() blocks until the exclusive lock is granted. If it throws, the task is
                // skipped and the exception is handled below.
                lock = owner.getChannel().lock();
                task.run();
            } catch (Exception e) {
                LogUtil.error(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + e.getMessage());
                RealtimeReporter.getInstance().report(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), e);
            } finally {
                // A failed release is ignored, so run never throws.
                if (lock != null) {
                    try {
                        lock.release();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }
}
