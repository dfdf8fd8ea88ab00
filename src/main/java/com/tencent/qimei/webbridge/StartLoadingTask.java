package com.tencent.qimei.webbridge;

/**
 * 在主线程上执行就绪脚本
 */
public class StartLoadingTask implements Runnable {
    public final JsSessionTask owner;

    public StartLoadingTask(JsSessionTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        JsSessionTask.callLoadScript(owner);
    }
}
