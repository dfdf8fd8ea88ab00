/*
 * Runnable that captures a JsSessionTask and a Context and, when run, passes both to
 * JsSessionTask.callInitSession on the executing thread.
 */
package com.tencent.qimei.webbridge;

import android.content.Context;

/**
 * 在主线程上建立 JS 会话
 */
public class InitSessionTask implements Runnable {
    public final JsSessionTask owner;
    public final Context context;

    public InitSessionTask(JsSessionTask owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void run() {
        JsSessionTask.callInitSession(owner, context);
    }
}
