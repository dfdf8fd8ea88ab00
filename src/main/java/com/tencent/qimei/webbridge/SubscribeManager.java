package com.tencent.qimei.webbridge;

/**
 * 在主线程上释放 JS 会话
 */
public class SubscribeManager implements Runnable {
    public final JsSessionTask owner;

    public SubscribeManager(JsSessionTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        JsSessionTask.callReleaseSession(owner);
    }
}
