/*
 * Reads the value of one config item out of a JSON string.
 */
package com.tencent.qimei.json;

import com.tencent.qimei.config.ConfigItem;

/**
 * 从 JSON 配置中读取某个配置项的值
 */
public interface JsonValueReader<T> {
    T readBoolean(ConfigItem<T> item, String data);
}
