/*
 * Singleton reporter with its own decoded app key and endpoint; EventDispatcher and SafeRunnable
 * use it to report listener and task failures.
 */
package com.tencent.beacon.report;

import decoder.StringDecoder;

public class RealtimeReporter extends BaseReporter {
    private static volatile RealtimeReporter instance = null;

    private RealtimeReporter() {
    }

    /**
     * Double-checked locking on the class with a volatile field creates one instance.
     */
    public static RealtimeReporter getInstance() {
        if (instance == null) {
            synchronized (RealtimeReporter.class) {
                if (instance == null) {
                    instance = new RealtimeReporter();
                }
            }
        }

        return instance;
    }

    @Override
    public String getAppKey() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Override
    public String getEndpoint() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }
}
