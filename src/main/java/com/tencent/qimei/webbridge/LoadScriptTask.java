/*
 * Runnable that calls JsSessionTask.callLoadScript with its captured owner on whichever thread
 * runs it.
 */
package com.tencent.qimei.webbridge;

/**
 * 在主线程上执行就绪脚本
 */
public class LoadScriptTask implements Runnable {
    public final JsSessionTask owner;

    public LoadScriptTask(JsSessionTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        JsSessionTask.callLoadScript(owner);
    }
}
