/*
 * Binds each appId to a DataSource in DependencyRegistry under a decoded prefix plus the appId.
 * lookup falls back to one shared DefaultConfig when nothing is registered or the registered
 * object is not a DataSource. init registers the source before queuing ConfigTask on TaskExecutor,
 * so the task runs after the registration.
 */
package com.tencent.qimei.settings;

import android.content.Context;

import com.tencent.qimei.executor.TaskExecutor;
import com.tencent.qimei.shellapi.IDependency;
import com.tencent.qimei.registry.DependencyRegistry;
import decoder.StringDecoder;

/**
 * 配置管理器
 */
public class ConfigRegistry {
    /**
     * The single shared fallback instance, returned both by getDefault and by a failed lookup.
     */
    public static final DataSource DEFAULT = new DefaultConfig();

    /**
     * 初始化
     */
    public static void init(Context context, String appId, DataSource configSource, ConfigCallback callback) {
        register(appId, configSource);
        TaskExecutor.getInstance().execute(new ConfigTask(appId, context, callback));
    }

    /**
     * 注册配置
     */
    public static void register(String appId, DataSource source) {
        DependencyRegistry.getInstance().register(StringDecoder.decode(new byte[]{}, new byte[]{}) + appId, source);
    }

    /**
     * 查找配置
     */
    public static DataSource lookup(String appId) {
        IDependency nextDependency = DependencyRegistry.getInstance().lookup(StringDecoder.decode(new byte[]{}, new byte[]{}) + appId);
        if (nextDependency instanceof DataSource) {
            return (DataSource) nextDependency;
        }
        // This fallback is also used when an object of another type sits under the key.
        return DEFAULT;
    }

    public static DataSource getDefault() {
        return DEFAULT;
    }

}
