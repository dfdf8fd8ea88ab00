/*
 * Unpacks a zip file entry by entry into a folder, refusing any entry whose path would leave it.
 */
package app.zip;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class ZipExtractHelper {
    private ZipExtractHelper() {
    }

    /** Extracts the zip's files into dir; 0 = ok, -1 = failed (also for an entry that leaves dir). */
    public static int extractZip(String zipPath, String dir) {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath))) {
            // The separator is appended so that a sibling like "dir2" does not pass the prefix
            // test for "dir".
            String base = new File(dir).getCanonicalPath() + File.separator;
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File target = new File(dir, entry.getName());
                // An entry such as "../x" resolves outside the base and stops extraction with -1;
                // entries already written stay on disk.
                if (!target.getCanonicalPath().startsWith(base)) {
                    return -1;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Parent folders are made for every file because a zip may list a file before its
                // folder entry, or omit that entry.
                target.getParentFile().mkdirs();
                // Only the output is closed here, and the zip stream stays open for the next
                // entry.
                try (OutputStream out = new FileOutputStream(target)) {
                    copy(in, out);
                }
            }
            return 0;
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = BufferPool.getInstance().obtain(4096);
        int count;
        // ZipInputStream returns -1 at the end of the current entry, so this copies one entry
        // only.
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        BufferPool.getInstance().release(buffer);
    }
}
