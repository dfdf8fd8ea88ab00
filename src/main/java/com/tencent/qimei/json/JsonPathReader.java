/*
 * Walks a JSON object along a chain of ConfigItem keys and returns the string stored under the
 * last key. Subclasses add their own item to the constructor's base path with appendKey, then call
 * parseJsonValue. Every failure ends in an empty string rather than null.
 */
package com.tencent.qimei.json;

import com.tencent.qimei.config.ConfigItem;
import com.tencent.qimei.logging.Logger;

import decoder.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  从 JSON 字符串中按路径读取值的辅助类。
 *  通过构造时传入的 ConfigItem 路径链逐级访问，最后一层根据类型提取值。
 */
public abstract class JsonPathReader<T> implements JsonValueReader<T> {

    public ConfigItem<?>[] keys;

    public JsonPathReader(ConfigItem<?>... keys) {
        this.keys = keys;
    }

    /**
     * 在已有路径末尾追加一级 key
     */
    public ConfigItem<?>[] appendKey(ConfigItem<?> newKey) {
        // Builds a new array so the shared base path in keys is never modified; for example, base
        // [a, b] plus c gives [a, b, c].
        int oldLen = keys.length;
        ConfigItem<?>[] newKeys = new ConfigItem<?>[oldLen + 1];
        System.arraycopy(keys, 0, newKeys, 0, oldLen);
        newKeys[oldLen] = newKey;
        return newKeys;
    }

    /**
     * 按路径解析 JSON 字符串，返回最后一级对应的字符串值
     *
     * @param data JSON 字符串
     * @param keys 路径链
     * @return 路径指向的字符串值；解析失败或路径不存在时返回空字符串
     */
    public String parseJsonValue(String data, ConfigItem<?>... keys) {
        if (data == null || data.isEmpty() || keys.length < 1) return "";
        try {
            JSONObject json = new JSONObject(data);
            JSONObject current = json;
            for (int i = 0; i < keys.length; i++) {
                if (current == null) return "";
                ConfigItem<?> key = keys[i];
                // The comparison is by reference, so the first element identical to the last key
                // ends the walk; optString gives an empty string when that key is absent.
                if (key == keys[keys.length - 1]) {
                    return current.optString(key.getKey());
                }
                current = current.optJSONObject(key.getKey());
            }
            return "";
        } catch (JSONException e) {
            Logger.debug(StringDecoder.decode(new byte[]{}, new byte[]{}), data);
            e.printStackTrace();
            return "";
        }
    }
}
