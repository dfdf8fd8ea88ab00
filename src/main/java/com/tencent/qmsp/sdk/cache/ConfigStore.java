/*
 * Keeps page entries in memory, keyed by page id, and mirrors them to an encrypted file in the
 * cache directory. The constructor loads whatever the file holds. getEntry, removeEntry and
 * addEntry work on the map under the instance lock, and save rewrites the whole file from the map.
 * Passing save=false batches changes so that one later save call writes them all.
 */
package com.tencent.qmsp.sdk.cache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import app.stats.StorageDirs;
import app.storage.EncryptedFileStore;

/** The pages the SDK keeps, by page id, in a cache file. */
public class ConfigStore {
    /**
     * Insertion order decides the order in which save writes entries. Putting an id that already
     * exists keeps its old position.
     */
    private final Map<Integer, Entry> entries = new LinkedHashMap<>();
    private final String path;

    public ConfigStore(String name) {
        path = StorageDirs.getCacheDir() + File.separator + name;
        byte[] data = new EncryptedFileStore().readFile(path, null, 1);
        // A null read leaves the store empty.
        if (data == null) {
            return;
        }
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(data))) {
            // Records are read back to back until the buffer is used up: three ints and two
            // modified-UTF strings each, the same layout save writes. A truncated last record
            // throws, and the entries read before it stay.
            while (in.available() != 0) {
                Entry entry = new Entry();
                entry.pageId = in.readInt();
                entry.pageType = in.readInt();
                entry.pageSize = in.readInt();
                entry.url = in.readUTF();
                entry.title = in.readUTF();
                // A duplicate id later in the file replaces the earlier one.
                entries.put(entry.pageId, entry);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public synchronized Entry getEntry(int pageId) {
        return entries.get(pageId);
    }

    public synchronized void removeEntry(int pageId, boolean save) {
        entries.remove(pageId);
        if (save) {
            save();
        }
    }

    public synchronized void addEntry(Entry entry, boolean save) {
        entries.put(entry.pageId, entry);
        if (save) {
            save();
        }
    }

    public synchronized void save() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            for (Entry entry : entries.values()) {
                out.writeInt(entry.pageId);
                out.writeInt(entry.pageType);
                out.writeInt(entry.pageSize);
                // writeUTF rejects null, so null strings are written as empty, and a reload gives
                // "" rather than null.
                out.writeUTF(entry.url == null ? "" : entry.url);
                out.writeUTF(entry.title == null ? "" : entry.title);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // On a write failure this returns before writeFile, so the file keeps its previous
            // content.
            return;
        }
        new EncryptedFileStore().writeFile(path, bytes.toByteArray(), null, 1);
    }

    /**
     * Mutable record with one field for each value that save writes, in the same order.
     */
    public static class Entry {
        public int pageId;
        public int pageType;
        public int pageSize;
        public String url;
        public String title;
    }
}
