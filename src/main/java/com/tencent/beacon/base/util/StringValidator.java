package com.tencent.beacon.base.util;

/** A string value may be stored when it fits the store's value limit (10240 chars). */
public final class StringValidator {
    private StringValidator() {
    }

    public static boolean isValid(String value) {
        return value != null && value.length() <= 10240;
    }
}
