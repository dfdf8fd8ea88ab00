/*
 * Per-appKey host callbacks: a refresh hook plus getters for the app version, channel, user id,
 * getQ16 and getQ36.
 */
package com.tencent.qimei.dependency;

import com.tencent.qimei.shellapi.IDependency;

/**
 * 宿主按 appKey 提供的应用信息依赖
 */
public interface DependencyTarget extends IDependency {
    void refresh();

    String getAppVersion();

    String getAppChannel();

    String getUserId();

    String getQ16();

    String getQ36();
}
