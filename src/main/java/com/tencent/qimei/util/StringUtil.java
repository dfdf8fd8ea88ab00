/*
 * String helpers: normalize trims the input and removes spaces, tabs and four further decoded
 * substrings; replaceNullsWithEmpty rewrites null array slots to empty strings in place.
 */
package com.tencent.qimei.util;

import decoder.StringDecoder;

public class StringUtil {
    /**
     * A null input throws NullPointerException at trim.
     */
    public static String normalize(String input) {
        return input.trim().replace(" ", "").replace("\t", "")
                .replace(StringDecoder.decode(new byte[]{}, new byte[]{}), "")
                .replace(StringDecoder.decode(new byte[]{}, new byte[]{}), "")
                .replace(StringDecoder.decode(new byte[]{}, new byte[]{}), "")
                .replace(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
    }

    /**
     * A null array throws, and an empty array is left unchanged.
     */
    public static void replaceNullsWithEmpty(String[] array) {
        for (int i = 0; i < array.length; i++) {
            if (array[i] == null) {
                array[i] = "";
            }
        }
    }
}
