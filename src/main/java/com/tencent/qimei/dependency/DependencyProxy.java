/*
 * Forwards app version, channel, user id, the two ID strings and refresh requests to a
 * DependencyTarget registered in DependencyRegistry under a decoded prefix followed by this
 * proxy's name, so several named targets can coexist. The first successful lookup is cached in
 * delegate and reused from then on. Until a lookup succeeds, each call retries it. With no target,
 * refresh does nothing and every getter returns an empty string.
 */
package com.tencent.qimei.dependency;

import com.tencent.qimei.shellapi.IDependency;
import com.tencent.qimei.registry.DependencyRegistry;
import decoder.StringDecoder;

/**
 * Dependency代理类
 */
public class DependencyProxy implements DependencyTarget {
    public DependencyTarget delegate;
    public final String name;

    public DependencyProxy(String name) {
        this.name = name;
    }

    /**
     * 获取委托对象
     */
    public final DependencyTarget getDelegate() {
        // Once a target is cached, a later register under the same name no longer reaches this
        // proxy.
        if (delegate != null) {
            return delegate;
        }
        IDependency nextDependency = DependencyRegistry.getInstance().lookup(StringDecoder.decode(new byte[]{}, new byte[]{}) + name);
        if (nextDependency instanceof DependencyTarget) {
            delegate = (DependencyTarget) nextDependency;
            return delegate;
        }
        // A failed lookup is not cached, so the next call tries the registry again.
        return null;
    }

    /**
     * 注册Dependency
     */
    public static void register(IDependency d, String name) {
        // The name must equal the one passed to the proxy's constructor, because both build the
        // same prefix-plus-name key.
        DependencyRegistry.getInstance().register(StringDecoder.decode(new byte[]{}, new byte[]{}) + name, d);
    }

    /**
     * 委托方法:刷新
     */
    @Override
    public void refresh() {
        if (getDelegate() == null) {
            return;
        }
        getDelegate().refresh();
    }

    /**
     * 委托方法
     */
    @Override
    public String getAppVersion() {
        if (getDelegate() == null) {
            return "";
        }
        return getDelegate().getAppVersion();
    }

    /**
     * 委托方法
     */
    @Override
    public String getAppChannel() {
        if (getDelegate() == null) {
            return "";
        }
        return getDelegate().getAppChannel();
    }

    /**
     * 委托方法
     */
    @Override
    public String getUserId() {
        if (getDelegate() == null) {
            return "";
        }
        return getDelegate().getUserId();
    }

    /**
     * 委托方法
     */
    @Override
    public String getQ16() {
        if (getDelegate() == null) {
            return "";
        }
        return getDelegate().getQ16();
    }

    /**
     * 委托方法
     */
    @Override
    public String getQ36() {
        if (getDelegate() == null) {
            return "";
        }
        return getDelegate().getQ36();
    }
}
