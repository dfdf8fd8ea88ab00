/*
 * Runnable that calls JsSessionTask.callReleaseSession with its captured owner on whichever thread
 * runs it.
 */
package com.tencent.qimei.webbridge;

/**
 * 在主线程上释放 JS 会话
 */
public class ReleaseSessionTask implements Runnable {
    public final JsSessionTask owner;

    public ReleaseSessionTask(JsSessionTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        JsSessionTask.callReleaseSession(owner);
    }
}
