package com.tencent.beacon.base.util;

import java.util.concurrent.atomic.AtomicBoolean;

/** The SDK's local record of its own errors: logged while reporting is enabled. */
public final class ErrorReporter {
    public static final AtomicBoolean reportingEnabled = new AtomicBoolean(true);

    private ErrorReporter() {
    }

    public static void report(String message) {
        if (reportingEnabled.get()) {
            LogUtil.error(message);
        }
    }
}
