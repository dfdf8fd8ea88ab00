/*
 * Reads whole files and deletes folder trees, reporting failures through null results or silently.
 */
package app.zip;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public final class FileUtils {
    private FileUtils() {
    }

    /** The file's bytes, or null when it cannot be read; the second argument is unused. */
    public static byte[] readBytes(File file, Object unused) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            return null;
        }
    }

    /** Deletes what the directory holds, and the directory itself when deleteSelf is set. */
    public static void clearDir(String path, boolean deleteSelf) {
        File dir = new File(path);
        // listFiles gives null for a path that is not a readable folder, and then nothing inside
        // is touched.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    // Subfolders are always removed with their contents; deleteSelf applies only
                    // to the top folder. For example, clearDir(p, false) leaves p empty but
                    // present.
                    clearDir(child.getPath(), true);
                } else {
                    // Delete results are ignored, so a file that cannot be deleted stays and its
                    // folder's own delete then fails quietly.
                    child.delete();
                }
            }
        }
        if (deleteSelf) {
            dir.delete();
        }
    }
}
