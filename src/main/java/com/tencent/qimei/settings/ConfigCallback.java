/*
 * ConfigSyncTask.notifyCallback invokes this once at the end of each sync pass.
 */
package com.tencent.qimei.settings;

/**
 * 配置同步结束（成功、失败或无需同步）时回调
 */
public interface ConfigCallback {
    void onComplete();
}
