/*
 * Reads the host app's version name from the package manager for the current context's package; a
 * null name or any exception, such as a missing context, gives an empty string.
 */
package app.stats;

import r4.AppContext;

public final class AppInfo {
    private AppInfo() {
    }

    /** The host app's version name, or "" when it cannot be read. */
    public static String getVersionName() {
        try {
            String name = AppContext.getContext().getPackageManager().getPackageInfo(AppContext.getContext().getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }
}
