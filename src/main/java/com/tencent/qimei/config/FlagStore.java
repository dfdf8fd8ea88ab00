/*
 * Keeps the configuration JSON received for each appKey and reads typed switches from it. put and
 * get store and fetch the raw text, and readValue hands that text plus a ConfigItem to
 * BooleanJsonReader. The three enums turn the result into a boolean, a string or an int, falling
 * back to each constant's default. An appKey with nothing stored reads as empty text rather than
 * null.
 */
package com.tencent.qimei.config;

import com.tencent.qimei.json.BooleanJsonReader;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import decoder.StringDecoder;

/**
 * 服务器下发的配置开关：按 appKey 保存配置 JSON，各开关从中读取，缺省时取默认值
 */
public class FlagStore {
    /**
     * Holds one JSON text per appKey and is shared by all threads; a later put for the same appKey
     * replaces the earlier text.
     */
    public static final Map<String, String> CONFIGS = new ConcurrentHashMap<>();

    public static void put(String appKey, String json) {
        // ConcurrentHashMap rejects null values, so a null json is stored as an empty string
        // instead of throwing.
        CONFIGS.put(appKey, json == null ? "" : json);
    }

    public static String get(String appKey) {
        String json = CONFIGS.get(appKey);
        return json == null ? "" : json;
    }

    /**
     * Looks up the item's key in the appKey's JSON through a fresh BooleanJsonReader; StringFlag
     * and IntFlag both build on this.
     */
    public static String readValue(String appKey, ConfigItem<?> item) {
        return new BooleanJsonReader().parseJsonValue(get(appKey), item);
    }

    /**
     * Boolean switches; every one defaults to true except ENABLED_J.
     */
    public enum BoolFlag implements ConfigItem<Boolean> {
        ENABLED_A(true), ENABLED_B(true), ENABLED_C(true), ENABLED_G(true), ENABLED_H(true), ENABLED_J(false),
        ENABLED_L(true), ENABLED_O(true), ENABLED_R(true), ENABLED_T(true), ENABLED_U(true), ENABLED_V(true),
        ENABLED_X(true), LEGACY(true);

        /**
         * The JSON name this switch is read under, fixed when the enum class initialises.
         */
        public final String key = StringDecoder.decode(new byte[]{}, new byte[]{});
        public final boolean defaultValue;

        BoolFlag(boolean defaultValue) {
            this.defaultValue = defaultValue;
        }

        public String getKey() {
            return key;
        }

        public Boolean getDefaultValue() {
            return defaultValue;
        }

        /**
         * Reads this switch from the appKey's stored JSON. What a missing or unreadable value
         * yields is up to BooleanJsonReader.readBoolean.
         */
        public boolean get(String appKey) {
            return new BooleanJsonReader().readBoolean(this, FlagStore.get(appKey));
        }
    }

    /**
     * Text switches, each defaulting to an empty string.
     */
    public enum StringFlag implements ConfigItem<String> {
        STRING_P, STRING_S, DECODED_SECRET;

        public final String key = StringDecoder.decode(new byte[]{}, new byte[]{});

        public String getKey() {
            return key;
        }

        public String getDefaultValue() {
            return "";
        }

        public String get(String appKey) {
            String value = readValue(appKey, this);
            // A null read and an empty read both come out as the empty default, so callers never
            // get null.
            return value == null || value.isEmpty() ? getDefaultValue() : value;
        }
    }

    /**
     * Integer switches with defaults of 4, 10 and 0.
     */
    public enum IntFlag implements ConfigItem<Integer> {
        INT_Q(4), INT_Y(10), RETRY_COUNT(0);

        public final String key = StringDecoder.decode(new byte[]{}, new byte[]{});
        public final int defaultValue;

        IntFlag(int defaultValue) {
            this.defaultValue = defaultValue;
        }

        public String getKey() {
            return key;
        }

        public Integer getDefaultValue() {
            return defaultValue;
        }

        public int get(String appKey) {
            try {
                // Integer.parseInt throws NumberFormatException for null as well as for
                // non-numeric text. So a missing key and "4x" both give defaultValue, while "12"
                // gives 12.
                return Integer.parseInt(readValue(appKey, this));
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
    }
}
