/*
 * Describes one server configuration entry: the JSON key to read and the value to use when that
 * key is absent.
 */
package com.tencent.qimei.config;

/**
 * 配置项：JSON 中的键名与默认值
 */
public interface ConfigItem<T> {
    String getKey();

    T getDefaultValue();
}
