package com.tencent.beacon.appinfo;

import com.tencent.beacon.base.util.BeaconLogger;
import com.tencent.qimei.log.IObservableLog;

import decoder.StringDecoder;

final class BeaconLogForwarder implements IObservableLog {

    public final BeaconLogger logger;

    public BeaconLogForwarder(BeaconLogger beaconLogger) {
        this.logger = beaconLogger;
    }

    @Override // com.tencent.qimei.log.IObservableLog
    public void onLog(String str) {
        this.logger.d(StringDecoder.decode(new byte[]{}, new byte[]{}), str);
    }
}
