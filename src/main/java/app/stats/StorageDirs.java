/*
 * Gives the SDK's storage paths, creating the base folder on every call.
 */
package app.stats;

import java.io.File;

import r4.AppContext;

/** Where the qmsp SDK keeps its files, under the app's files dir. */
public final class StorageDirs {
    private StorageDirs() {
    }

    public static String getCacheDir() {
        // The mkdirs result is ignored: an existing folder is fine, and a failure shows up only
        // when files are written.
        File dir = new File(AppContext.getContext().getFilesDir(), "qmsp");
        dir.mkdirs();
        return dir.getPath();
    }

    /** The patch update's base dir, ending with a separator. */
    public static String getUpdateDir() {
        // Each call builds the path, for example ".../files/qmsp/update/", with the trailing
        // separator so that file names can be appended directly.
        return getCacheDir() + File.separator + "update" + File.separator;
    }
}
