package com.tencent.qimei.config;

import com.tencent.qimei.beaconid.U;
import com.tencent.qimei.util.DebugFlag;
import decoder.StringDecoder;

public final class QimeiHolder {

    public static final String cachedValue;
    static {
        cachedValue = U.a();
    }

    public static String resolveValue() {
        String value = StringDecoder.decode(new byte[]{}, new byte[]{});
        if (DebugFlag.isDebug()) {
            value = StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        return value;
    }

    public static String getCachedValue() {
        return cachedValue;
    }
}
