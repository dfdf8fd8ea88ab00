/*
 * Singleton that gives callers the remote-config switches, config saving and the worker thread's
 * handler in one place.
 */
package com.tencent.qmsp.sdk.cache;

import android.os.Handler;

/** The SDK core as the patch update calls it: feature switches from the remote config and the worker handler. */
public class PatchHost {
    /**
     * Created eagerly, so getInstance needs no lock.
     */
    private static final PatchHost instance = new PatchHost();

    public static PatchHost getInstance() {
        return instance;
    }

    /** A feature is on unless the remote config sets its key to 0. */
    public boolean isEnabled(int feature) {
        return RemoteConfig.getInstance().getValue(feature) != 0;
    }

    /** Keeps the remote config's current values before the update writes its results. */
    public void saveConfig() {
        RemoteConfig.getInstance().saveCache();
    }

    public Handler getHandler() {
        return WorkerHandler.getInstance().getHandler();
    }
}
