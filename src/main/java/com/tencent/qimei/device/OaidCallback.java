/*
 * Stores whatever OAID the vendor returns, even null or empty, in the owner's vendor cache. When
 * the id is non-empty, it also records the time since the owner's request time as the request
 * duration. It then tells the optional listener whether an id was obtained.
 */
package com.tencent.qimei.device;

import android.os.SystemClock;

import com.tencent.qimei.logging.Logger;
import com.tencent.qmsp.oaid2.IVendorCallback;
import decoder.StringDecoder;

public class OaidCallback implements IVendorCallback {

    public final DeviceInfo owner;
    public final ResultListener listener;

    public OaidCallback(DeviceInfo owner, ResultListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onResult(boolean success, String message, String oaid) {
        DeviceInfo.getVendorCache(owner).setValue(oaid);
        boolean completed = oaid != null && !oaid.isEmpty();
        if (completed) {
            // Taken from the elapsed-realtime clock, which is not changed by wall-clock
            // adjustments.
            long elapsed = SystemClock.elapsedRealtime() - DeviceInfo.getVendorRequestTime(owner);
            owner.vendorRequestDuration = elapsed;
            Logger.trace(StringDecoder.decode(new byte[]{}, new byte[]{}), elapsed);
        }
        if (listener != null) {
            // 0 when an id was obtained, 1 otherwise
            listener.onResult(completed ? 0 : 1);
        }
    }
}
