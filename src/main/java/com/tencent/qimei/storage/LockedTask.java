/*
 * Runs a task while holding both the store's monitor and an exclusive file lock on its channel.
 * Writes are thus serialized between threads in this process and between processes that share the
 * file.
 */
package com.tencent.qimei.storage;

import java.io.IOException;
import java.nio.channels.FileLock;

import com.tencent.qimei.logging.Logger;

import decoder.StringDecoder;

public class LockedTask implements Runnable {
    public final MappedJsonFile store;
    public final Runnable task;

    public LockedTask(MappedJsonFile store, Runnable task) {
        this.store = store;
        this.task = task;
    }

    @Override
    public void run() {
        synchronized (store) {
            FileLock lock = null;
            try {
                // 加锁
                lock = MappedJsonFile.getChannel(store).lock();
                task.run();
            } catch (Exception e) {
                // A failure to lock, or a failure inside the task, is only logged and never
                // reaches the executor.
                Logger.debug(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        StringDecoder.decode(new byte[]{}, new byte[]{}) + e.getMessage());
            } finally {
                if (lock != null) {
                    try {
                        lock.release();
                    } catch(IOException ex) {
                        // 忽略释放失败
                    }
                }
            }
        }
    }
}
