// Stand-in for com.blankj.utilcode.util.Utils (utilcode): the app never calls Utils.init, so the
// application context is taken from the running ActivityThread.
package com.blankj.utilcode.util;

import android.app.Application;

final class Utils {
    static Application getApp() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
