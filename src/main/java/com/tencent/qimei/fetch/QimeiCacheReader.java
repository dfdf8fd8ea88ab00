/*
 * Recovers a previously stored Qimei identifier pair from local storage. readCachedJson tries a
 * mapped JSON file first, then falls back through three preference keys of XorSharedPrefs, the
 * first read through getAndMigrate, and returns the first non-empty string. loadQimei turns that
 * string into a key/value map with parseJson and builds a Qimei from two of its entries, returning
 * null when neither is present.
 */
package com.tencent.qimei.fetch;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qimei.dependency.DependencyHolder;
import com.tencent.qimei.logging.Logger;
import com.tencent.qimei.sdk.Qimei;
import com.tencent.qimei.storage.MappedJsonFile;
import com.tencent.qimei.storage.XorSharedPrefs;
import decoder.StringDecoder;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class QimeiCacheReader {
    /**
     * Any exception while opening is logged and turned into a null return, so every caller must
     * null-check; the class-level lock is the same one loadQimei holds, and re-entering it from
     * there is allowed.
     */
    public static synchronized MappedJsonFile openFile(Context context) {
        MappedJsonFile mappedJsonFile = null;
        String fileName = StringDecoder.decode(new byte[]{}, new byte[]{});
        try {
            mappedJsonFile = MappedJsonFile.open(context, fileName);
        } catch (Exception e) {
            Logger.trace(StringDecoder.decode(new byte[]{}, new byte[]{}) + e.getMessage());
        }
        return mappedJsonFile;
    }

    // Reads the file cache first, then the older preference entries
    public static String readCachedJson(Context context) {
        if (context == null) {
            return "";
        }
        MappedJsonFile mappedJsonFile = openFile(context);
        if (mappedJsonFile != null) {
            // An empty value in the file is treated like a missing file and falls through to the
            // preference lookups.
            String json = mappedJsonFile.getOr(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
            if (!TextUtils.isEmpty(json)) {
                return json;
            }
        }
        XorSharedPrefs xorSharedPrefs = XorSharedPrefs.getInstance();
        String json = xorSharedPrefs.getAndMigrate(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), "");
        if (TextUtils.isEmpty(json)) {
            json = xorSharedPrefs.getString(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
        }
        // The third key is consulted only when both earlier lookups came back empty; if all three
        // are empty the result is an empty string.
        return TextUtils.isEmpty(json) ? xorSharedPrefs.getString(StringDecoder.decode(new byte[]{}, new byte[]{}), "") : json;
    }

    public static synchronized Qimei loadQimei() {
        // A null context makes readCachedJson return an empty string, which ends here as a null
        // result.
        String json = readCachedJson(DependencyHolder.getInstance().getContext());
        if (json == null || json.isEmpty()) {
            return null;
        }
        Logger.trace(StringDecoder.decode(new byte[]{}, new byte[]{}) + json);
        HashMap<String, String> values = parseJson(json);
        if (values != null) {
            String primaryId = values.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
            String secondaryId = values.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
            // Null is returned only when both ids are empty; if just the first id has a value, the
            // Qimei is built with only qimei16 set and qimei36 left untouched.
            if (TextUtils.isEmpty(primaryId) && TextUtils.isEmpty(secondaryId)) {
                return null;
            }
            Qimei qimei = new Qimei();
            if (!TextUtils.isEmpty(primaryId)) {
                qimei.setQimei16(primaryId);
            }
            if (!TextUtils.isEmpty(secondaryId)) {
                qimei.setQimei36(secondaryId);
            }
            return qimei;
        }
        return null;
    }

    public static HashMap<String, String> parseJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // The capacity of 3 is only an initial sizing hint; objects with more keys still fit.
        HashMap<String, String> values = new HashMap<>(3);
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> keys = jsonObject.keys();
            if (keys != null) {
                while (keys.hasNext()) {
                    String key = keys.next();
                    // getString converts numbers and booleans to their string form, so every value
                    // ends up as text.
                    values.put(key, jsonObject.getString(key));
                }
            }
        } catch (JSONException e) {
            Logger.trace(StringDecoder.decode(new byte[]{}, new byte[]{}) + e.getMessage());
            // Not JSON: keep the raw value under a single key
            values.put(StringDecoder.decode(new byte[]{}, new byte[]{}), json);
        }
        return values;
    }
}
