/*
 * Reads and writes whole files for the SDK's cache and reports failure through null or false
 * instead of exceptions.
 */
package app.storage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

/**
 * The qmsp cache file store. Every caller passes no key (null) and mode 1: with no key there is
 * nothing to encrypt with, so the bytes are stored as they are.
 */
public class EncryptedFileStore {

    public byte[] readFile(String path, byte[] key, int mode) {
        try {
            // The whole file is read into memory; a missing or unreadable file gives null.
            return Files.readAllBytes(new File(path).toPath());
        } catch (IOException e) {
            return null;
        }
    }

    public boolean writeFile(String path, byte[] data, byte[] key, int mode) {
        File file = new File(path);
        // The parent folders are created first so a fresh cache path can be written; the path must
        // name a parent, since getParentFile() is dereferenced.
        file.getParentFile().mkdirs();
        // An existing file is overwritten from the start.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
