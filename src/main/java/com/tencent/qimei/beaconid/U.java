/*
 * Loads a native library once, when the class is initialised, and exposes its native methods
 * through static wrappers. Each wrapper checks the loaded flag before calling its native
 * counterpart. It returns a fixed fallback (empty string, null, false or -1) when the library
 * failed to load or the method cannot be found, so callers test the result rather than catch
 * errors. AesUtil.crypt relies on transform returning null to switch to its own JCE path.
 */
package com.tencent.qimei.beaconid;

import android.content.Context;

import decoder.StringDecoder;

// Each wrapper falls back to a default value when the native library or method is missing.
public class U {

    /**
     * Set to true only after System.loadLibrary returns. It stays false when loading throws
     * UnsatisfiedLinkError, which is printed and swallowed so class initialisation still succeeds.
     */
    public static boolean loaded;

    static {
        final String name = StringDecoder.decode(new byte[]{}, new byte[]{});
        try {
            System.loadLibrary(name);
            loaded = true;
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the native n call completes without NoSuchMethodError. It returns
     * false both when the library is absent and when the method is missing.
     */
    public static boolean tryInit(Context context, String url) {
        if (loaded) {
            try {
                n(context, url);
                return true;
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static String queryString() {
        if (loaded) {
            try {
                return s();
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public static String[] queryStrings(int cnt) {
        if (loaded) {
            try {
                return c(cnt);
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Passes type, key, iv and input straight through. A null result means no native transform
     * ran, and callers must do the work themselves.
     */
    public static byte[] transform(int type, byte[] key, byte[] iv, byte[] input) {
        if (loaded) {
            try {
                return a(type, key, iv, input);
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static String getKey() {
        if (loaded) {
            try {
                return p();
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public static byte computeByte(String deviceInfo, long timestamp) {
        if (loaded) {
            try {
                return e(deviceInfo, timestamp);
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
            }
        }
        // -1 is the fallback whenever no native result is available.
        return -1;
    }

    public static byte[] computeBytes(long timestamp) {
        if (loaded) {
            try {
                return d(timestamp);
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    public static native byte[] a(int type, byte[] key, byte[] iv, byte[] input);
    public static native String[] c(int cnt);
    public static native byte[] d(long timestamp);
    public static native byte e(String deviceInfo, long timestamp);
    public static native void n(Context context, String url);
    public static native String p();
    public static native String r();
    public static native String s();

}
