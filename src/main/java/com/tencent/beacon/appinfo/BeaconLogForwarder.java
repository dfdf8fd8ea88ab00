/*
 * Adapts a BeaconLogger to IObservableLog, so each message from the observed log is written at
 * debug level under one fixed decoded tag.
 */
package com.tencent.beacon.appinfo;

import com.tencent.beacon.base.util.BeaconLogger;
import com.tencent.qimei.log.IObservableLog;

import decoder.StringDecoder;

final class BeaconLogForwarder implements IObservableLog {

    public final BeaconLogger logger;

    public BeaconLogForwarder(BeaconLogger logger) {
        this.logger = logger;
    }

    @Override // com.tencent.qimei.log.IObservableLog
    public void onLog(String msg) {
        this.logger.d(StringDecoder.decode(new byte[]{}, new byte[]{}), msg);
    }
}
