/*
 * Lets XorSharedPrefs.commitPending run for one prefs object on a separate thread.
 */
package com.tencent.qimei.storage;

/**
 * 提交 XorSharedPrefs 中待写入的修改
 */
public class FlushTask implements Runnable {
    public final XorSharedPrefs prefs;

    public FlushTask(XorSharedPrefs prefs) {
        this.prefs = prefs;
    }

    @Override
    public void run() {
        XorSharedPrefs.commitPending(prefs);
    }
}
