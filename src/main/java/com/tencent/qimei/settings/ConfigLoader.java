/*
 * Coordinates config sync per key: each key gets one ConfigLoader, and each loader owns a
 * ConfigSyncTask built in its constructor. start sets the callback, loads stored config, syncs if
 * the network is connected, and registers a screen-state receiver that holds this loader. sync
 * does nothing outside the main process. When the NamedPrefs timestamp is not due, it only
 * notifies the callback. Otherwise it submits the task unless the task is already running. The
 * ready flag is read and written under the static LOCK.
 */
package com.tencent.qimei.settings;

import android.annotation.SuppressLint;
import android.content.Context;

import com.tencent.qimei.executor.TaskExecutor;
import com.tencent.qimei.device.AppInfo;
import com.tencent.qimei.receiver.ScreenStateReceiver;
import com.tencent.qimei.storage.NamedPrefs;
import com.tencent.qimei.util.DailyCheck;
import com.tencent.qimei.logging.Logger;
import com.tencent.qimei.network.NetworkUtils;
import decoder.StringDecoder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 配置加载器
 */
public class ConfigLoader {
    public static final Map<String, ConfigLoader> INSTANCES = new ConcurrentHashMap<>();


    /**
     * 区分不同Appid
     */
    public final String key;

    /**
     * getReady and setReady access this field under LOCK; reading the public field directly skips
     * that lock.
     */
    public boolean ready = false;

    public ConfigSyncTask task;

    /**
     * Static, so a single lock is shared by every loader's ready flag.
     */
    public static final Object LOCK = new Object();

    public ConfigLoader(String appId) {
        key = appId;
        task = new ConfigSyncTask(this, appId);
    }

    public static ConfigSyncTask getTask(ConfigLoader loader) {
        return loader.task;
    }

    public static void runSync(ConfigLoader loader) {
        loader.sync();
    }

    public void schedule() {
        // Unlike sync, this submits the task with no main-process, due-date or already-running
        // check.
        TaskExecutor.getInstance().execute(task);
    }

    /**
     * 同步，返回每个appId的ConfigLoader对象
     */
    public static synchronized ConfigLoader forKey(String key) {
        // Synchronized so two threads cannot each create a loader for the same key.
        ConfigLoader loader = INSTANCES.get(key);
        if (loader == null) {
            loader = new ConfigLoader(key);
            INSTANCES.put(key, loader);
        }
        return loader;
    }

    /**
     * 检查标记位
     */
    public final boolean needsSync() {
        long value = NamedPrefs.getInstance(key).getLong(StringDecoder.decode(new byte[]{}, new byte[]{}));
        return DailyCheck.isDue(value);
    }


    /**
     * 启动
     */
    @SuppressLint("MissingPermission")
    public void start(Context context, ConfigCallback callback) {
        task.setCallback(callback);
        // Stored config is loaded before the network check, so it happens whether or not a sync is
        // attempted.
        task.loadStoredConfig();

        Logger.info(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), key);

        if (NetworkUtils.isNetworkConnected()) {
            sync();
        } else {
            Logger.info(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), key);
        }
        // The receiver is registered on both branches, offline as well as online.
        ScreenStateReceiver.register(context, new StateChangeCallback(this));
        Logger.info(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * Synchronized on the loader, so the isRunning check and the submission cannot interleave with
     * another sync call on the same instance.
     */
    public final synchronized void sync() {
        if (!AppInfo.isCurrentProcessMain()) {
            return;
        }
        if (!needsSync()) {
            // When no sync is due, the callback is notified with what is already loaded and no
            // task is queued.
            task.notifyCallback();
            return;
        }
        Logger.info(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (!task.isRunning()) {
            TaskExecutor.getInstance().execute(task);
        }
    }

    public boolean getReady() {
        synchronized (LOCK) {
            return ready;
        }
    }

    public void setReady(boolean ready) {
        synchronized (LOCK) {
            this.ready = ready;
        }

    }
}
