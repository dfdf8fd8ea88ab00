/*
 * Records, at most once per process lifetime of the singleton, that a marker string has been
 * written to a private preferences file. In a non-main process initPrefs only sets the flag; in
 * the main process it compares the stored marker with the expected one, writes and commits it when
 * they differ, and then sets the flag so later calls return at once.
 */
package com.tencent.qimei.fetch;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.qimei.device.AppInfo;
import decoder.StringDecoder;

public class InitFlagStore {

    /**
     * Created lazily by getInstance; the second null check inside the class lock stops two racing
     * threads from each creating an instance.
     */
    public static InitFlagStore instance;

    public boolean initialized = false;

    public static InitFlagStore getInstance() {
        if (instance == null) {
            synchronized (InitFlagStore.class) {
                if (instance == null) {
                    instance = new InitFlagStore();
                }
            }
        }
        return instance;
    }

    public synchronized void initPrefs(Context context) {
        // A null context leaves initialized false, so a later call with a real context still
        // performs the check.
        if (!this.initialized && context != null) {
            // Non-main processes never read or write the preferences file but are still treated as
            // done.
            if (!AppInfo.isCurrentProcessMain()) {
                this.initialized = true;
                return;
            }
            SharedPreferences sharedPreferences = context.getSharedPreferences(StringDecoder.decode(new byte[]{}, new byte[]{}), Context.MODE_PRIVATE);
            String marker = sharedPreferences.getString(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
            if (marker != null && marker.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                this.initialized = true;
                return;
            }
            // Stored marker is missing or differs: write it
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putString(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            // commit writes synchronously, so the marker is stored before initialized becomes
            // true.
            edit.commit();
            this.initialized = true;
        }
    }
}
