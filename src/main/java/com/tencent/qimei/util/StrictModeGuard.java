/*
 * Sends a violation message to the debug log and, only while the shared strictMode flag is set,
 * also throws IllegalStateException so the caller fails at once.
 */
package com.tencent.qimei.util;

import java.util.concurrent.atomic.AtomicBoolean;

import com.tencent.qimei.logging.Logger;
import decoder.StringDecoder;

public class StrictModeGuard {
    public static AtomicBoolean strictMode = new AtomicBoolean(false);

    public static void reportViolation(String message) {
        Logger.debug(StringDecoder.decode(new byte[]{}, new byte[]{}) + message);

        if (strictMode.get()) {
            throw new IllegalStateException(StringDecoder.decode(new byte[]{}, new byte[]{}) + message);
        }
    }
}
