/*
 * Holds two host-related strings. cachedValue is fetched once through U.queryString() when the
 * class loads. resolveValue decodes a value on each call and swaps in a second decoded value when
 * logging is enabled.
 */
package com.tencent.qimei.config;

import com.tencent.qimei.beaconid.U;
import com.tencent.qimei.logging.Logger;
import decoder.StringDecoder;

public final class DefaultHost {

    public static final String cachedValue;
    static {
        cachedValue = U.queryString();
    }

    public static String resolveValue() {
        String value = StringDecoder.decode(new byte[]{}, new byte[]{});
        if (Logger.isEnabled()) {
            value = StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        return value;
    }

    public static String getCachedValue() {
        return cachedValue;
    }
}
