/*
 * Reads a boolean config value by following the reader's base JSON path plus the item's own key.
 * The result is true only when the string found equals a fixed decoded constant.
 */
package com.tencent.qimei.json;

import com.tencent.qimei.config.ConfigItem;

import decoder.StringDecoder;

/**
 * JSON 字段读取器，将 JSON 路径中的字符串值转成 boolean。
 */
public class BooleanJsonReader extends JsonPathReader<Boolean> {

    public BooleanJsonReader(ConfigItem<?>... keys) {
        super(keys);
    }

    @Override
    public Boolean readBoolean(ConfigItem<Boolean> item, String data) {
        String value = parseJsonValue(data, appendKey(item));
        if (value != null && !value.isEmpty()) {
            return StringDecoder.decode(new byte[]{}, new byte[]{}).equals(value);
        }
        // Missing, empty or unparsable data yields the item's default.
        return item.getDefaultValue();
    }
}
