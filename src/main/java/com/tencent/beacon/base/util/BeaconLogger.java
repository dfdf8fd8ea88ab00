package com.tencent.beacon.base.util;

/** Receives the log lines that other SDKs hand to beacon. */
public interface BeaconLogger {
    void d(String tag, String msg);
}
