/*
 * Runs a config sync through ConfigLoader.runSync whenever onActive fires; onInactive does
 * nothing.
 */
package com.tencent.qimei.settings;

import com.tencent.qimei.receiver.LifecycleListener;

/**
 * 网络恢复时补做配置同步
 */
public class StateChangeCallback implements LifecycleListener {
    public final ConfigLoader loader;

    public StateChangeCallback(ConfigLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onActive() {
        ConfigLoader.runSync(loader);
    }

    @Override
    public void onInactive() {
    }
}
