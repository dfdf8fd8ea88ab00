/*
 * Gates a callback on a per-key timestamp in app SharedPreferences: execute asks isThrottled,
 * which either reports a recent stamp or writes a fresh one, runs the matching callback method,
 * then calls clearStamp. clearOnFinish carries isThrottled's outcome to clearStamp, so they must
 * run in that order on one instance. Since a stamp written here is removed after run returns,
 * later calls are throttled while an earlier run's stamp is still present and younger than
 * interval.
 */
package com.tencent.qmsp.sdk.cache;

import android.content.Context;
import android.content.SharedPreferences;

import app.zip.BytesCodec;
import r4.AppContext;
import app.storage.Settings;

public class ThrottleGate {

    public static final byte[] PREFS_SUFFIX = {};

    public String key;

    public long interval;

    /**
     * False only after a recent stamp was found, so clearStamp keeps a stamp this call did not
     * write.
     */
    public boolean clearOnFinish;

    public interface ThrottleCallback {
        void onThrottled();

        void run();
    }

    public ThrottleGate(String key, long interval) {
        this.key = key;
        this.interval = interval;
    }

    public String decodeKey(byte[] encoded) {
        return BytesCodec.decode(encoded);
    }

    public void execute(ThrottleCallback throttleCallback) {
        if (throttleCallback == null) {
            return;
        }
        if (isThrottled()) {
            throttleCallback.onThrottled();
        } else {
            throttleCallback.run();
        }
        clearStamp();
    }

    // True when the key was stamped less than the interval ago; otherwise stamps it with the current time.
    public final boolean isThrottled() {
        Context context = AppContext.getContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences(Settings.filePrefix + decodeKey(PREFS_SUFFIX), Context.MODE_PRIVATE);
        boolean throttled = false;
        // Stays true if reading fails, so clearStamp still removes the key.
        this.clearOnFinish = true;
        try {
            long stamp = sharedPreferences.getLong(this.key, 0L);
            long currentTimeMillis = System.currentTimeMillis();
            long elapsed = currentTimeMillis - stamp;
            // Zero means no stamp; elapsed <= 0 replaces a stamp dated in the future. Example:
            // interval 5000 and a stamp 1000 ms old give elapsed 1000, so the call is throttled.
            if (stamp == 0 || elapsed >= this.interval || elapsed <= 0) {
                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.putLong(this.key, currentTimeMillis);
                edit.commit();
            } else {
                throttled = true;
                this.clearOnFinish = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return throttled;
    }

    public final void clearStamp() {
        if (!this.clearOnFinish) {
            return;
        }
        SharedPreferences sharedPreferences = AppContext.getContext().getSharedPreferences(Settings.filePrefix + decodeKey(PREFS_SUFFIX), Context.MODE_PRIVATE);
        try {
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.remove(this.key);
            edit.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
