/*
 * Lazily created singleton whose Handler posts to ThreadHub's looper, so every job posted through
 * it runs in order on that one thread.
 */
package com.tencent.qmsp.sdk.cache;

import android.os.Handler;

import r4.ThreadHub;

/** Hands out the handler of the SDK's worker thread, on which the periodic jobs run. */
public class WorkerHandler {
    private static WorkerHandler instance;
    private final Handler handler = new Handler(ThreadHub.getInstance().getLooper());

    /**
     * synchronized so that concurrent first calls still create only one instance and one Handler.
     */
    public static synchronized WorkerHandler getInstance() {
        if (instance == null) {
            instance = new WorkerHandler();
        }
        return instance;
    }

    public Handler getHandler() {
        return handler;
    }
}
