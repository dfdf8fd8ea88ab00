package com.tencent.qimei.settings;

/**
 * ConfigRegistry.init 的回调，即 QimeiRefreshTask 的 QimeiCallback
 */
public interface ConfigCallback extends QimeiCallback {
}
