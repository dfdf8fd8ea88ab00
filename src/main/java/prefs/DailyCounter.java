/*
 * Static wrappers over the running application's default shared preferences, which are looked up
 * afresh on each call through FAPC.getInstance(). Writes go through apply(), so they are queued
 * asynchronously and a write failure is never reported to the caller.
 */
package prefs;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import q.ae.c.b.FAPC;

/** The app's key-value store: counters, flags and strings kept in the default shared preferences. */
public final class DailyCounter {

    private DailyCounter() {
    }

    /**
     * Needs FAPC.onCreate to have run, because the context comes from the instance that onCreate
     * stores.
     */
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(FAPC.getInstance());
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /**
     * A missing key counts as 0: with no stored value, increment(key, 3) stores 3.
     */
    public static void increment(String key, int by) {
        putInt(key, getInt(key, 0) + by);
    }
}
