/*
 * Receives active and inactive transitions; StateChangeCallback acts only on onActive.
 */
package com.tencent.qimei.receiver;

/**
 * 屏幕亮/灭（前后台）状态监听
 */
public interface LifecycleListener {
    void onActive();

    void onInactive();
}
