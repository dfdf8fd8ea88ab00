/*
 * Passes the config JSON for an app key straight to FlagStore.put.
 */
package com.tencent.qimei.settings;

import com.tencent.qimei.config.FlagStore;

/**
 * 把服务器下发的配置 JSON 交给 FlagStore
 */
public class CacheWriter {
    public static void write(String appKey, String json) {
        FlagStore.put(appKey, json);
    }
}
