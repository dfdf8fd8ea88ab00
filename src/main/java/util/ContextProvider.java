/*
 * Forwards to FAPC.getInstance, so it returns null until the application's onCreate has run.
 */
package util;

import android.content.Context;

import q.ae.c.b.FAPC;

/** The app's context for the COS client's helpers: the running Application, or null outside the app. */
public final class ContextProvider {

    private ContextProvider() {
    }

    public static Context getContext() {
        return FAPC.getInstance();
    }
}
