/*
 * Singleton reporter that supplies its decoded app key and endpoint to BaseReporter, which writes
 * them into the common parameters sent with every report.
 */
package com.tencent.beacon.report;

import decoder.StringDecoder;

public class BeaconReporter extends BaseReporter {
    private static volatile BeaconReporter instance = null;

    private BeaconReporter() {
    }

    /**
     * Double-checked locking on the class with a volatile field creates one instance.
     */
    public static BeaconReporter getInstance() {
        if (instance == null) {
            synchronized (BeaconReporter.class) {
                if (instance == null) {
                    instance = new BeaconReporter();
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
