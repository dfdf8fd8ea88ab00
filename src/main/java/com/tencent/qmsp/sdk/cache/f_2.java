package com.tencent.qmsp.sdk.cache;

import android.os.Handler;

/** The SDK core as the patch update calls it: feature switches from the remote config and the worker handler. */
public class f_2 {
    private static final f_2 instance = new f_2();

    public static f_2 w() {
        return instance;
    }

    /** A feature is on unless the remote config sets its key to 0. */
    public boolean c(int feature) {
        return RemoteConfig.getInstance().getValue(feature) != 0;
    }

    /** Keeps the remote config's current values before the update writes its results. */
    public void s() {
        RemoteConfig.getInstance().saveCache();
    }

    public Handler o() {
        return NativeBridge.getInstance().getHandler();
    }
}
