/*
 * Provides one lazily created, process-wide holder that forwards context, key and version queries
 * to whatever ContextDependency is registered in DependencyRegistry under a fixed decoded name.
 * register stores the implementation, and each forwarding call then finds it again through
 * getDelegate, so a later registration is picked up by the next call. When nothing of the right
 * type is registered, getContext returns null and the string getters return an empty string.
 */
package com.tencent.qimei.dependency;

import android.content.Context;

import com.tencent.qimei.shellapi.IDependency;
import com.tencent.qimei.registry.DependencyRegistry;
import decoder.StringDecoder;

/**
 * 上下文持有者
 */
public class DependencyHolder implements ContextDependency {
    public ContextDependency delegate;
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly constructed holder.
     */
    public static volatile DependencyHolder INSTANCE;

    public static DependencyHolder getInstance() {
        if (INSTANCE == null) {
            synchronized (DependencyHolder.class) {
                if (INSTANCE == null) {
                    INSTANCE = new DependencyHolder();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 获取委托对象
     */
    public final ContextDependency getDelegate() {
        // The registry is consulted on every call; the delegate field is written here but never
        // read back in place of this lookup.
        IDependency nextDependency = DependencyRegistry.getInstance().lookup(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (nextDependency instanceof ContextDependency) {
            delegate = (ContextDependency) nextDependency;
            return delegate;
        }
        return null;
    }

    /**
     * 注册Dependency
     */
    public static void register(IDependency d) {
        DependencyRegistry.getInstance().register(StringDecoder.decode(new byte[]{}, new byte[]{}), d);
    }

    /**
     * 委托方法：获取上下文
     */
    @Override
    public synchronized Context getContext() {
        if (getDelegate() == null) {
            return null;
        }
        // getDelegate runs a second time here, so the registry is looked up twice per call.
        return getDelegate().getContext();
    }

    /**
     * 委托方法
     */
    @Override
    public String getSdkKey() {
        if (getDelegate() == null) {
            return "";
        }
        return getDelegate().getSdkKey();
    }

    /**
     * 委托方法：获取SDKVersion
     */
    @Override
    public String getSdkVersion() {
        if (getDelegate() == null) {
            return "";
        }
        return getDelegate().getSdkVersion();
    }
}
