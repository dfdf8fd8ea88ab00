/*
 * Runnable that writes Qimei JSON through QimeiCache.save, so the write happens on an executor
 * thread.
 */
package com.tencent.qimei.fetch;

/**
 * 在执行器线程上保存 Qimei JSON
 */
public class SaveTask implements Runnable {
    public final QimeiCache cache;
    public final String data;

    public SaveTask(QimeiCache cache, String data) {
        this.cache = cache;
        this.data = data;
    }

    @Override
    public void run() {
        QimeiCache.save(cache, data);
    }
}
