package com.tencent.qimei.dependency;

import com.tencent.qimei.shellapi.IDependency;

/**
 * 宿主按 appKey 提供的应用信息依赖
 */
public interface DependencyTarget extends IDependency {
    void refresh();

    String getStringG();

    String getStringH();

    String getStringD();

    String getStringE();

    String getStringJ();

    /** = getStringG() */
    default String getAppVersion() {
        return getStringG();
    }

    /** = getStringH() */
    default String getAppChannel() {
        return getStringH();
    }

    /** = getStringH() */
    default String getChannelId() {
        return getStringH();
    }

    /** = getStringD() */
    default String getUserId() {
        return getStringD();
    }

    /** = getStringE() */
    default String getQ16() {
        return getStringE();
    }

    /** = getStringJ() */
    default String getQ36() {
        return getStringJ();
    }
}
