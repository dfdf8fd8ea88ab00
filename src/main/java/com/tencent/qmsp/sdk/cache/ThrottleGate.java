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

    public boolean clearOnFinish;

    public interface ThrottleCallback {
        void onThrottled();

        void run();
    }

    public ThrottleGate(String str, long j) {
        this.key = str;
        this.interval = j;
    }

    public String tempEngine(byte[] bArr) {
        return BytesCodec.decode(bArr);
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
        SharedPreferences sharedPreferences = context.getSharedPreferences(Settings.filePrefix + tempEngine(PREFS_SUFFIX), Context.MODE_PRIVATE);
        boolean z = false;
        this.clearOnFinish = true;
        try {
            long j = sharedPreferences.getLong(this.key, 0L);
            long currentTimeMillis = System.currentTimeMillis();
            long j2 = currentTimeMillis - j;
            if (j == 0 || j2 >= this.interval || j2 <= 0) {
                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.putLong(this.key, currentTimeMillis);
                edit.commit();
            } else {
                z = true;
                this.clearOnFinish = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return z;
    }

    public final void clearStamp() {
        if (!this.clearOnFinish) {
            return;
        }
        SharedPreferences sharedPreferences = AppContext.getContext().getSharedPreferences(Settings.filePrefix + tempEngine(PREFS_SUFFIX), Context.MODE_PRIVATE);
        try {
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.remove(this.key);
            edit.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
