/*
 * Keeps one shared instance, built lazily by a holder class, that records whether a one-time setup
 * with a context and seed succeeded. init must succeed before the other calls are useful. verify
 * throws while that flag is false. readPayload returns an empty string while it is false;
 * otherwise it splits a byte result into a leading status byte and a text payload, and passes
 * non-zero statuses to an optional listener.
 */
package com.tencent.qimei.beacon;

import android.content.Context;

import com.tencent.qimei.beaconid.U;
import com.tencent.qimei.logging.Logger;
import decoder.StringDecoder;

public class BeaconIdProvider {
    public boolean initialized;

    public static BeaconIdProvider getInstance() {
        return InstanceHolder.get();
    }

    public BeaconIdProvider() {
    }

    /**
     * After one success, later calls return true without calling U.tryInit again, so a new seed is
     * ignored. A failed attempt leaves the flag false, so the next call tries again.
     */
    public boolean init(Context context, String seed) {
        if (initialized) {
            return true;
        } else {
            initialized = U.tryInit(context, seed);
            Logger.info(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), this.initialized, seed);
            return this.initialized;
        }
    }

    public boolean verify(String id) {
        this.ensureInitialized();
        // Passes only when the result is exactly zero.
        return U.computeByte(id, System.currentTimeMillis()) == 0;
    }

    public String readPayload(ErrorCodeListener listener) {
        if (!this.initialized) {
            return "";
        } else {
            byte[] result = U.computeBytes(System.currentTimeMillis());
            // The first byte is a status code, the rest is the payload
            if (result != null && result.length > 1) {
                byte code = result[0];
                if (code != 0) {
                    if (listener != null) {
                        listener.onError(code);
                    }

                    return "";
                } else {
                    // Example: {0, 'a', 'b'} becomes payload {'a', 'b'} and returns "ab"; the text
                    // is built with the platform default charset.
                    byte[] payload = new byte[result.length - 1];

                    for(int i = 1; i < result.length; ++i) {
                        payload[i - 1] = result[i];
                    }

                    return new String(payload);
                }
            } else {
                return "";
            }
        }
    }

    public final void ensureInitialized() {
        if (!this.initialized) {
            throw new RuntimeException(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    /**
     * INSTANCE is created when this holder class is first initialized, for example on the first
     * getInstance call.
     */
    public static final class InstanceHolder {
        public static final BeaconIdProvider INSTANCE = new BeaconIdProvider();

        public static BeaconIdProvider get() {
            return INSTANCE;
        }
    }

    /**
     * Called only from readPayload, with the non-zero status byte; it is not called on success or
     * on a too-short result.
     */
    public interface ErrorCodeListener {
        void onError(byte code);
    }
}
