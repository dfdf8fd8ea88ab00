/*
 * Holds static entry points that load a native library when the class initializes, then pass
 * setup, reporting, token queries and teardown to AppContext and SdkCore. If loading by library
 * name fails, it loads an absolute path instead. That path comes from a static method found by
 * reflection, and StringDecoder supplies the class and method names.
 */
package com.tencent.qmsp.sdk.u;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import r4.AppContext;
import t4.IdentifierCallback;
import t4.SdkCore;
import decoder.StringDecoder;

public class U {
    /**
     * Native method that can only be called after one of the two loading paths has succeeded.
     */
    public static native String a(Context context, int i, Activity activity, String str);

    static {
        // The first two decoded results are thrown away; only the third is used, as the library
        // name.
        StringDecoder.decode(new byte[] {}, new byte[] {});
        StringDecoder.decode(new byte[] {}, new byte[] {});
        final String name = StringDecoder.decode(new byte[] {}, new byte[] {});
        try {
            System.loadLibrary(name);
        }
        catch (Throwable th) {
            // The failure is not rethrown and the fallback's result is ignored, so class
            // initialization finishes even if no library loaded.
            th.printStackTrace();
            // fall back to loading the library from an absolute path
            loadLibraryFromPath();
        }
    }

    public static void report(IdentifierCallback callback) {
        // Each call builds a new SdkCore to send the request.
        new SdkCore().request(callback);
    }

    public static String getToken(Context context) {
        return SdkCore.queryToken(context, null, 0);
    }

    /**
     * Resolves a class and calls one of its static no-argument methods by reflection.
     *
     * @return the method's result, or null if the class or method cannot be used
     */
    public static String getProviderValue() {
        final String className = StringDecoder.decode(new byte[] {}, new byte[] {});
        String value = null;
        Class<?> clazz;
        try {
            clazz = Class.forName(className);
        }
        catch (Throwable th) {
            th.printStackTrace();
            // Returns null when the class cannot be resolved.
            return value;
        }
        final String methodName = StringDecoder.decode(new byte[] {}, new byte[] {});
        try {
            // invoke(null) needs a static method; a non-String result throws ClassCastException,
            // which is caught, giving null.
            return (String) clazz.getDeclaredMethod(methodName).invoke(null);
        }
        catch (Throwable th) {
            th.printStackTrace();
        }
        return value;
    }

    public static boolean isReady() {
        return AppContext.isReady();
    }

    public static void configure(Context context, boolean debug, boolean vm) {
        SdkCore.configure(context, debug, vm);
    }

    public static boolean loadLibraryFromPath() {
        boolean result = false;
        String absoluteSoPath = getProviderValue();
        try {
            // A null or empty path returns false without trying System.load.
            if (TextUtils.isEmpty(absoluteSoPath)) {
                return false;
            }
            System.load(absoluteSoPath);
            result = true;
        }
        catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    public static int init(Context context, String model, String maker, String appId, String processName,
                boolean mainProcess) {
        // The main-process flag is set before AppContext.init runs.
        AppContext.setMainProcess(mainProcess);
        return AppContext.init(context, model, maker, appId, processName);
    }

    public static void release() {
        AppContext.release();
    }


}
