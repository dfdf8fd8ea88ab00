package com.tencent.qimei.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.tencent.qimei.dependency.DependencyHolder;

import decoder.StringDecoder;

import java.nio.charset.Charset;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@Deprecated
public class XorSharedPrefs {

    public static XorSharedPrefs instance = null;
    public static byte[] xorKey = {};
    public Lock lock = new ReentrantLock();
    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;
    public Runnable flushTask;

    public XorSharedPrefs() {
        flushTask = new FlushTask(this);
        // Without a context, prefs and editor stay null.
        Context context = DependencyHolder.getInstance().getContext();
        if (context != null) {
            prefs = context.getSharedPreferences(StringDecoder.decode(new byte[]{}, new byte[]{}), Context.MODE_PRIVATE);
            editor = prefs.edit();
        }
    }

    public static void commitPending(XorSharedPrefs prefs) {
        prefs.commit();
    }

    public static synchronized XorSharedPrefs getInstance() {
        if (instance == null) {
            instance = new XorSharedPrefs();
        }
        return instance;
    }

    // 与 xorKey 循环异或后做 Base64 编码
    public static String encode(String value) {
        byte[] bytes = value.getBytes(Charset.defaultCharset());
        for (int i = 0, keyIndex = 0; i < bytes.length; i++) {
            // The key index wraps around, so a 3-byte key applies key bytes 0, 1, 2, 0, 1 to a
            // 5-byte value; decode repeats the same XOR, which reverses it.
            bytes[i] ^= xorKey[keyIndex++];

            keyIndex %= xorKey.length;
        }
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    // Base64 解码后与 xorKey 循环异或
    public static String decode(String value) {
        byte[] bytes = Base64.decode(value, Base64.NO_WRAP);
        for (int i = 0, keyIndex = 0; i < bytes.length; i++) {
            bytes[i] ^= xorKey[keyIndex++];

            keyIndex %= xorKey.length;
        }
        return new String(bytes, Charset.defaultCharset());
    }

    public synchronized String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public synchronized String getAndMigrate(String oldKey, String newKey, String defaultValue) {
        String value = prefs.getString(oldKey, "");
        // 旧 key 有值时编码后迁移到新 key
        if (null != value && !value.trim().equals("")) {
            String xorString = encode(value);
            prefs.edit().remove(oldKey).putString(newKey, xorString).commit();
            return value;
        }
        value = prefs.getString(newKey, "");
        if (null != value && !value.trim().equals("")) {
            return decode(value);
        }
        return defaultValue;
    }

    public final synchronized void commit() {
        // tryLock skips the commit instead of waiting when another thread holds the lock.
        if (lock.tryLock()) {
            editor.commit();
            lock.unlock();
        }
    }
}
