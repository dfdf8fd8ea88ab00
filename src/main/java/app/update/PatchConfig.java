/*
 * Holds the patch update's constant byte-array names and the mutable records that describe patches
 * and their files. A PatchItem collects the PatchFile and PFile records that belong to one patch
 * in its lists, and the done flag records that the item has been processed.
 */
package app.update;

import java.util.ArrayList;
import java.util.List;

/**
 * The patch update's names and records. Its preference keys, file names and the config file's JSON
 * field names are hidden: they are stripped, and each decodes to no real text.
 */
public final class PatchConfig {
    public static final byte[] PREFS_NAME = {};
    public static final byte[] CONFIG_FILE = {};
    public static final byte[] KEY_LAST_CHECK = {};
    public static final byte[] KEY_FILE_NAMES = {};
    public static final byte[] KEY_FILE_HASHES = {};
    public static final byte[] KEY_VERSION = {};
    public static final byte[][] KEYS = new byte[21][0];

    private PatchConfig() {
    }

    /** A patched file: where it goes (path), its digest (md5), the digest of the file it replaces and its backup path. */
    public static class PatchFile {
        /**
         * Plain public fields with no checks: any value, null included, is accepted as set.
         */
        public long id;
        public String path;
        public String name;
        public String md5;
        public String localMd5;
        public String altPath;
        public int state;
    }

    /** A file as the config describes it. */
    public static class PFile extends PatchFile {
        public String prefValue;
        public String localPath;
        public String baseType;
        public String subDir;
        public String fileName;
        public String extra;
        public long size;
    }

    /** One patch: a zip (url, md5) whose entries, named by digest, replace the files. */
    public static class PatchItem {
        public long id;
        public long targetId;
        public long minSdk;
        public long maxSdk;
        public String name;
        public String archiveName;
        public String url;
        public String md5;
        public String cpuAbi;
        public String minAppVersion;
        public String maxAppVersion;
        public String sdkType;
        public boolean sdkMatch;
        public boolean cpuMatch;
        public boolean versionMatch;
        public boolean enabled;
        public boolean allowed;
        public boolean compatible;
        public int priority;
        public int flag;
        public long changedCount;
        public long copiedCount;
        /**
         * Every list starts empty and belongs to this item alone, so callers can add to it without
         * a null check.
         */
        public List<PatchFile> files = new ArrayList<>();
        public List<PFile> extraFiles = new ArrayList<>();
        public List<PFile> cacheFiles = new ArrayList<>();
        public List<PatchFile> pendingFiles = new ArrayList<>();
        public List<PatchFile> appliedFiles = new ArrayList<>();
        /**
         * The flag only moves from false to true: markDone sets it and no method clears it.
         */
        private boolean done;

        public boolean isDone() {
            return done;
        }

        public void markDone() {
            done = true;
        }
    }
}
