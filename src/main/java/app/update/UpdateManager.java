/*
 * Loads a JSON patch configuration from the update directory and turns each entry into a PatchItem
 * with its files. Each item is flagged by checking its SDK type and range, CPU ABI and app version
 * against the running device. parseConfig replaces the item list only after the whole document
 * parses. getItemsForId reloads the file on every call and fills each file's prefValue from
 * SharedPreferences. File paths are built under the parent of the app's internal or external files
 * directory, and a path is rejected if its canonical form lies outside that base.
 */
package app.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.stats.AppInfo;
import app.stats.StorageDirs;

import r4.AppContext;

import decoder.StringDecoder;

import app.storage.Settings;

import app.update.PatchConfig.PFile;
import app.update.PatchConfig.PatchItem;

import app.zip.BytesCodec;
import app.zip.EventLogger;
import app.zip.FileUtils;

public class UpdateManager {
    /**
     * Opened once in the constructor. This class only reads it, looking up values by each file's
     * local path.
     */
    public SharedPreferences prefs;
    /**
     * Replaced as a whole by parseConfig on success, and returned directly by getItems.
     */
    public List<PatchItem> items;

    public UpdateManager() {
        this.prefs = null;
        this.items = new ArrayList<>();

        // AppContext must already hold a context, because the constructor opens the preferences
        // immediately.
        this.prefs = AppContext.getContext().getSharedPreferences(Settings.filePrefix + decodeKey(PatchConfig.PREFS_NAME), Context.MODE_PRIVATE);
    }

    /**
     * Chooses the base from baseType. An empty value or one decoded value selects the parent of
     * getFilesDir(). Another decoded value selects the parent of getExternalFilesDir(null).
     * Anything else leaves the base empty. A separator is inserted only where missing, so base
     * /data/x, subDir lib and name a.so give /data/x/lib/a.so.
     */
    public final String buildFilePath(String baseType, String subDir, String fileName) {
        String path = "";
        if(TextUtils.isEmpty(baseType) || baseType.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            File dir = AppContext.getContext().getFilesDir();
            path = dir.getParent();
        } else {
            if(baseType.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                File dir = AppContext.getContext().getExternalFilesDir(null);
                path = dir.getParent();
            }
        }

        // Keeps the unjoined base for the containment check below.
        String basePath = path;
        if(!path.endsWith(File.separator) && !subDir.startsWith(File.separator)) {
            path += File.separator;
        }
        path += subDir;
        if(!subDir.endsWith(File.separator)) {
            path += File.separator;
        }
        path += fileName;

        // An empty base falls back to the filesystem root, so the check then only requires the
        // path to resolve under the root.
        File base = new File(basePath.isEmpty() ? File.separator : basePath);
        try {
            // A subDir such as ../other that resolves outside the base throws
            // IllegalArgumentException with the path. parseConfig catches this and rejects the
            // whole configuration.
            if(!isWithin(base, new File(path))) {
                throw new IllegalArgumentException(path);
            }
        } catch (IOException e) {
            throw new IllegalArgumentException(path, e);
        }
        return path;
    }

    /**
     * Canonical paths resolve .. and symbolic links. Appending a separator to the prefix stops
     * base /data/app from matching /data/app2/file.
     */
    private static boolean isWithin(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.equals(basePath) || targetPath.startsWith(prefix);
    }

    /**
     * Every JSON key, the preferences name and the config file name are turned into strings here.
     */
    public final String decodeKey(byte[] bytes) {
        return BytesCodec.decode(bytes);
    }

    /**
     * Returns the live list, not a copy. It holds the items of the last successful parse for every
     * target id.
     */
    public List<PatchItem> getItems() {
        return this.items;
    }

    /**
     * Re-reads and re-parses the config on each call, then keeps only items whose targetId
     * matches. Each kept item's files, extraFiles and cacheFiles get prefValue from the
     * preferences keyed by localPath, with the empty string as the default.
     */
    public List<PatchItem> getItemsForId(long targetId) {
        String filePath = getConfigPath();
        List<PatchItem> result = new ArrayList<>();
        // If loading fails, the result stays empty even though this.items may still hold an
        // earlier list.
        if(loadFromFile(filePath) && !this.items.isEmpty()) {
            for(int i = 0; i < this.items.size(); ++i) {
                PatchItem item = this.items.get(i);
                if (item.targetId != targetId) {
                    continue;
                }

                int k;
                for(k = 0; k < item.files.size(); ++k) {
                    PFile file = (PFile) item.files.get(k);
                    file.prefValue = this.prefs.getString(file.localPath, "");
                }

                for(k = 0; k < item.extraFiles.size(); ++k) {
                    PFile file = item.extraFiles.get(k);
                    file.prefValue = this.prefs.getString(file.localPath, "");
                }

                for(k = 0; k < item.cacheFiles.size(); ++k) {
                    PFile file = item.cacheFiles.get(k);
                    file.prefValue = this.prefs.getString(file.localPath, "");
                }

                result.add(item);
            }
        }

        return result;
    }

    /**
     * Decodes the bytes with the platform default charset. When readBytes returns null, an error
     * containing the path is logged and false is returned.
     */
    public boolean loadFromFile(String filePath) {
        byte[] buffer = FileUtils.readBytes(new File(filePath), null);
        if(buffer != null) {
            return this.parseConfig(new String(buffer));
        } else {
            String errMsg = String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), filePath);
            EventLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), 1, errMsg);
            return false;
        }
    }

    /**
     * Returns true only when which equals one decoded type string and both bounds are
     * non-negative. Zero means no bound on that side. For example, 21 and 0 accepts SDK 21 and
     * above, 21 and 28 accepts 21 through 28, and 0 and 0 accepts any SDK.
     */
    public final boolean isSdkVersionInRange(String which, long minSdk, long maxSdk) {
        boolean result = false;
        if(which != null && which.equals(StringDecoder.decode(new byte[]{}, new byte[]{})) && minSdk >= 0L && maxSdk >= 0L) {
            long sdk = Build.VERSION.SDK_INT;
            if(minSdk == 0L && maxSdk == 0L) {
                result = true;
            } else if(minSdk == 0L && maxSdk > 0L) {
                if(sdk <= maxSdk) {
                    result = true;
                }
            } else if(minSdk > 0L && maxSdk == 0L) {
                if(sdk >= minSdk) {
                    result = true;
                }
            } else if(minSdk > 0L && maxSdk > 0L && sdk >= minSdk && sdk <= maxSdk) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Strips spaces first, and a bound equal to one decoded marker counts as absent. A null bound
     * gives false. If both bounds are absent, the app version is never read. Otherwise an empty
     * version name gives false, and any exception from compareVersions is caught and leaves false.
     */
    public final boolean isAppVersionInRange(String minAppVersion, String maxAppVersion) {
        boolean result = false;
        if(minAppVersion != null && maxAppVersion != null) {
            minAppVersion = minAppVersion.replace(" ", "");
            maxAppVersion = maxAppVersion.replace(" ", "");
            boolean noMinBound = minAppVersion.equals(StringDecoder.decode(new byte[]{}, new byte[]{}));
            boolean noMaxBound = maxAppVersion.equals(StringDecoder.decode(new byte[]{}, new byte[]{}));
            if(noMinBound && noMaxBound) {
                result = true;
            } else {
                String appVersion = AppInfo.getVersionName();
                if(TextUtils.isEmpty(appVersion)) {
                    return false;
                } else {
                    try {
                        if(noMinBound && !noMaxBound) {
                            if(this.compareVersions(appVersion, maxAppVersion) <= 0) {
                                result = true;
                            }
                        } else if(!noMinBound && noMaxBound) {
                            if(this.compareVersions(appVersion, minAppVersion) >= 0) {
                                result = true;
                            }
                        } else if(!noMinBound && !noMaxBound && this.compareVersions(appVersion, maxAppVersion) <= 0 && this.compareVersions(appVersion, minAppVersion) >= 0) {
                            result = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return result;
    }

    /**
     * Splits both strings with the same decoded pattern and compares the parts as integers, so
     * parts 1,10 beat 1,9 and the result is 1. Only the shared number of parts is compared, so a
     * longer version that matches on that prefix compares as equal. A non-numeric part makes
     * Integer.parseInt throw NumberFormatException.
     */
    public final int compareVersions(String version1, String version2) {
        String[] arr1 = version1.split(StringDecoder.decode(new byte[]{}, new byte[]{}));
        String[] arr2 = version2.split(StringDecoder.decode(new byte[]{}, new byte[]{}));
        int len = arr1.length < arr2.length ? arr1.length : arr2.length;

        for(int i = 0; i < len; ++i) {
            int num1 = Integer.parseInt(arr1[i]);
            int num2 = Integer.parseInt(arr2[i]);
            if(num1 > num2) {
                return 1;
            }

            if(num1 < num2) {
                return -1;
            }
        }

        return 0;
    }

    /**
     * The two strings are joined with no separator inserted between them.
     */
    public final String getConfigPath() {
        return StorageDirs.getUpdateDir() + this.decodeKey(PatchConfig.CONFIG_FILE);
    }

    /**
     * After spaces are stripped, one decoded value means any ABI. Otherwise the list is split, and
     * the item passes if any entry is a substring of Build.CPU_ABI, which is the primary ABI only.
     * Because the match is by substring, an entry arm matches armeabi-v7a.
     */
    public final boolean isCpuAbiSupported(String cpuAbis) {
        if(cpuAbis == null) {
            return false;
        } else {
            cpuAbis = cpuAbis.replace(" ", "");
            if(cpuAbis.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                return true;
            } else {
                String systemAbis = Build.CPU_ABI;
                String[] abis = cpuAbis.split(StringDecoder.decode(new byte[]{}, new byte[]{}));
                if(abis == null) {
                    return false;
                } else {
                    for(int index = 0; index < abis.length; ++index) {
                        String abi = abis[index];
                        if(systemAbis.contains(abi)) {
                            return true;
                        }
                    }

                    return false;
                }
            }
        }
    }

    /**
     * Builds into a local list and assigns this.items only at the end. Any missing key, wrong type
     * or rejected path therefore leaves the previous items in place and logs an event. The JSON
     * get methods throw when a key is missing, so the values read and discarded here are still
     * required.
     */
    public final boolean parseConfig(String content) {
        try {
            List<PatchItem> newItems = new ArrayList<>();
            JSONObject config = new JSONObject(content);
            config.getLong(this.decodeKey(PatchConfig.KEYS[0]));
            config.getBoolean(this.decodeKey(PatchConfig.KEYS[1]));
            JSONArray itemArray = config.getJSONArray(this.decodeKey(PatchConfig.KEYS[2]));

            for(int i = 0; i < itemArray.length(); ++i) {
                PatchItem item = new PatchItem();
                JSONObject itemJson = itemArray.getJSONObject(i);
                item.id = itemJson.getLong(this.decodeKey(PatchConfig.KEYS[3]));
                item.targetId = itemJson.getLong(this.decodeKey(PatchConfig.KEYS[4]));
                itemJson.getLong(this.decodeKey(PatchConfig.KEYS[7]));
                // The same string fills both name and archiveName.
                item.archiveName = item.name = itemJson.getString(this.decodeKey(PatchConfig.KEYS[5]));
                item.url = itemJson.getString(this.decodeKey(PatchConfig.KEYS[6]));
                item.md5 = itemJson.getString(this.decodeKey(PatchConfig.KEYS[8]));
                item.minSdk = itemJson.getLong(this.decodeKey(PatchConfig.KEYS[15]));
                item.maxSdk = itemJson.getLong(this.decodeKey(PatchConfig.KEYS[16]));
                item.cpuAbi = itemJson.getString(this.decodeKey(PatchConfig.KEYS[18]));
                item.minAppVersion = itemJson.getString(this.decodeKey(PatchConfig.KEYS[10]));
                item.maxAppVersion = itemJson.getString(this.decodeKey(PatchConfig.KEYS[11]));
                item.sdkType = itemJson.getString(this.decodeKey(PatchConfig.KEYS[9]));
                // Each check result is stored in two fields that always hold the same value.
                item.compatible = item.sdkMatch = this.isSdkVersionInRange(item.sdkType, item.minSdk, item.maxSdk);
                item.allowed = item.cpuMatch = this.isCpuAbiSupported(item.cpuAbi);
                item.enabled = item.versionMatch = this.isAppVersionInRange(item.minAppVersion, item.maxAppVersion);
                // priority is optional, and when it is absent the item keeps its existing value.
                if(itemJson.has(this.decodeKey(PatchConfig.KEYS[20]))) {
                    item.priority = itemJson.getInt(this.decodeKey(PatchConfig.KEYS[20]));
                }

                JSONArray fileArray = itemJson.getJSONArray(this.decodeKey(PatchConfig.KEYS[12]));

                for(int j = 0; j < fileArray.length(); ++j) {
                    JSONObject fileJson = fileArray.getJSONObject(j);
                    PFile pfile = new PFile();
                    fileJson.getLong(this.decodeKey(PatchConfig.KEYS[7]));
                    pfile.baseType = fileJson.getString(this.decodeKey(PatchConfig.KEYS[13]));
                    pfile.subDir = fileJson.getString(this.decodeKey(PatchConfig.KEYS[14]));
                    pfile.fileName = fileJson.getString(this.decodeKey(PatchConfig.KEYS[5]));
                    // path and localPath get the same resolved string. localPath later serves as
                    // the preferences key in getItemsForId.
                    pfile.path = pfile.localPath = this.buildFilePath(pfile.baseType, pfile.subDir, pfile.fileName);
                    pfile.md5 = fileJson.getString(this.decodeKey(PatchConfig.KEYS[8]));
                    pfile.size = fileJson.getLong(this.decodeKey(PatchConfig.KEYS[17]));
                    // extra is optional, and when it is absent the file keeps its existing value.
                    if(fileJson.has(this.decodeKey(PatchConfig.KEYS[19]))) {
                        pfile.extra = fileJson.getString(this.decodeKey(PatchConfig.KEYS[19]));
                    }

                    // Only files is filled from the JSON here. extraFiles and cacheFiles are left
                    // untouched.
                    item.files.add(pfile);
                }

                newItems.add(item);
            }

            this.items = newItems;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            EventLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}), 1, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        return false;
    }
}
