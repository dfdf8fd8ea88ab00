/*
 * Entry point kept per app key. init sets up the registries, storage, id provider, config and id
 * fetch once. getQimei answers from QimeiHolder's in-memory value, falls back to QimeiCache, and
 * delivers the result to the listener on a TaskExecutor thread. The same object is registered as a
 * host dependency, exposing its context, key, version and the two identifier forms read from
 * QimeiHolder.
 */
package com.tencent.qimei.sdk;

import android.content.Context;

import com.tencent.qimei.beacon.BeaconIdProvider;
import com.tencent.qimei.dependency.ContextDependency;
import com.tencent.qimei.dependency.DependencyHolder;
import com.tencent.qimei.dependency.DependencyProxy;
import com.tencent.qimei.dependency.DependencyTarget;
import com.tencent.qimei.device.AppInfo;
import com.tencent.qimei.executor.TaskExecutor;
import com.tencent.qimei.falcon.FalconManager;
import com.tencent.qimei.fetch.QimeiCache;
import com.tencent.qimei.fetch.QimeiFetchTask;
import com.tencent.qimei.fetch.QimeiHolder;
import com.tencent.qimei.logging.Logger;
import com.tencent.qimei.settings.ConfigRegistry;
import com.tencent.qimei.storage.NamedPrefs;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Qimei SDK 入口：init 注册上下文与应用信息并启动各部分；getQimei 先答内存中的 Qimei，
 * 没有时向 id 服务器同步获取并缓存，结果在执行器线程上交给监听者。
 * 它同时是宿主依赖：ContextDependency（上下文、SDK key = appKey、SDK 版本）与
 * DependencyTarget（应用版本、渠道、用户 id、两种形式的 Qimei）。
 */
public class QimeiSDK implements ContextDependency, DependencyTarget {
    public static final String SDK_VERSION = "1.0";
    public static final Map<String, QimeiSDK> INSTANCES = new ConcurrentHashMap<>();
    public final String appKey;
    public Context context;
    public boolean initialized;

    public QimeiSDK(String appKey) {
        this.appKey = appKey;
    }

    /**
     * Synchronized so that two threads asking for a new key get the same instance; without it,
     * get-then-put could create two.
     */
    public static synchronized QimeiSDK getInstance(String appKey) {
        QimeiSDK sdk = INSTANCES.get(appKey);
        if (sdk == null) {
            sdk = new QimeiSDK(appKey);
            INSTANCES.put(appKey, sdk);
        }
        return sdk;
    }

    public synchronized QimeiSDK init(Context context) {
        // A null context leaves initialized false, so a later call with a real context can still
        // initialise. A second call after a successful init does nothing.
        if (initialized || context == null) {
            return this;
        }
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        DependencyHolder.register(this);
        DependencyProxy.register(this, appKey);
        NamedPrefs.getInstance(appKey).init(this.context, appKey);
        BeaconIdProvider.getInstance().init(this.context, appKey);
        FalconManager.getInstance().init(appKey);
        ConfigRegistry.init(this.context, appKey, ConfigRegistry.getDefault(), () -> Logger.info(appKey, "config ready"));
        TaskExecutor.getInstance().execute(QimeiFetchTask.getInstance(appKey));
        // initialized is set only after every step returns, so an exception thrown by a step
        // leaves it false and a later init runs all the steps again.
        initialized = true;
        return this;
    }

    public void getQimei(IAsyncQimeiListener listener) {
        TaskExecutor.getInstance().execute(() -> listener.onQimeiDispatch(getQimeiSync()));
    }

    public final Qimei getQimeiSync() {
        QimeiHolder holder = QimeiHolder.getHolder(appKey);
        // Only an empty in-memory value triggers the cache read. A value found there is stored
        // together with the current time as its update time. If the cache is empty too, the empty
        // Qimei is returned.
        if (holder.getQimei().isEmpty()) {
            holder.setQimei(QimeiCache.forAppId(appKey).getQimei());
            if (!holder.getQimei().isEmpty()) {
                holder.setUpdateTime(System.currentTimeMillis());
            }
        }
        return holder.getQimei();
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public String getSdkKey() {
        return appKey;
    }

    @Override
    public String getSdkVersion() {
        return SDK_VERSION;
    }

    @Override
    public void refresh() {
        QimeiHolder.getHolder(appKey).loadQimei();
    }

    @Override
    public String getAppVersion() {
        return AppInfo.getAppVersion();
    }

    @Override
    public String getAppChannel() {
        // Always empty; getUserId below is likewise always empty.
        return "";
    }

    @Override
    public String getUserId() {
        return "";
    }

    @Override
    public String getQ16() {
        return QimeiHolder.getHolder(appKey).getQimei().getQimei();
    }

    @Override
    public String getQ36() {
        return QimeiHolder.getHolder(appKey).getQimei().getQimei36();
    }
}
