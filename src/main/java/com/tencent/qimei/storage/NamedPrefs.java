/*
 * Caches one instance per name and backs each with a private SharedPreferences file. The file name
 * joins a fixed prefix, the app key, the process suffix and a short hash of the name. init must
 * run before use; until then, reads return 0 or an empty string and writes are dropped. The
 * encrypted variants AES-encrypt values with a key padded from the entry's own key and store them
 * as Base64.
 */
package com.tencent.qimei.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.tencent.qimei.crypto.AesUtil;
import com.tencent.qimei.device.AppInfo;
import com.tencent.qimei.util.CryptoUtil;

import decoder.StringDecoder;

/**
 * 共用 name 的 prefs，按 name 缓存实例
 */
public class NamedPrefs {

    public static final Map<String, NamedPrefs> instances = new ConcurrentHashMap<>();

    /**
     * Synchronized so that two threads asking for the same new name get the same instance.
     */
    public static synchronized NamedPrefs getInstance(String name) {
        NamedPrefs instance = instances.get(name);
        if (instance == null) {
            instance = new NamedPrefs(name);
            instances.put(name, instance);
        }
        return instance;
    }

    public final String name;
    public Context context;
    public SharedPreferences prefs;

    public NamedPrefs(String name) {
        this.name = name;
    }

    public void init(Context context, String appKey) {
        this.context = context;
        if(this.context == null) return;
        if (TextUtils.isEmpty(appKey)) {
            appKey = "";
        }

        // Removing the package name from the process name leaves an empty suffix for the main
        // process and a distinct suffix, such as ":push", for other processes, so each process
        // gets its own file.
        String processSuffix = AppInfo.getProcessName(context).replace(context.getPackageName(), "");
        String spNameSuffix = CryptoUtil.getShortHash(this.name);
        String spName = StringDecoder.decode(new byte[]{}, new byte[]{}) + appKey + processSuffix + spNameSuffix;
        prefs = this.context.getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public long getLong(String key) {
        if (prefs == null) {
            return 0L;
        }
        return prefs.getLong(key, 0L);
    }

    public String getString(String key) {
        if (prefs == null) {
            return "";
        }
        String value = prefs.getString(key, "");
        if (value == null) {
            value = "";
        }
        return value;
    }

    public void putString(String key, String value) {
        if (prefs == null) {
            return;
        }
        prefs.edit().putString(key, value).apply();
    }

    public void putEncryptedString(String key, String value) {
        try {
            // If encryption fails, the plain value is stored instead.
            value = AesUtil.encryptBase64(value, AesUtil.padKey(key));
        } catch (Exception e) {
            e.printStackTrace();
        }
        putString(key, value);
    }

    public String getEncryptedString(String key) {
        String value = getString(key);
        if (!value.equals("")) {
            try {
                // On decryption failure, the stored string is returned unchanged.
                value = AesUtil.decryptBase64(value, AesUtil.padKey(key));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    public void putLong(String key, long value) {
        if (prefs == null) {
            return;
        }
        prefs.edit().putLong(key, value).apply();
    }
}
