/*
 * Moves config loading onto an executor thread: run starts the ConfigLoader for appId with the
 * stored context and callback.
 */
package com.tencent.qimei.settings;

import android.content.Context;

/**
 * 在执行器线程上启动某个 appId 的配置加载
 */
public class ConfigTask implements Runnable {
    public final String appId;
    public final Context context;
    public final ConfigCallback callback;

    public ConfigTask(String appId, Context context, ConfigCallback callback) {
        this.appId = appId;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        ConfigLoader.forKey(appId).start(context, callback);
    }
}
