/*
 * Writes a long preference value through the store's editor when run, typically on a worker
 * thread.
 */
package com.tencent.beacon.appinfo;

import android.content.SharedPreferences;

import com.tencent.beacon.base.util.BaseUtil;
import com.tencent.beacon.database.PreferenceStore;

/** Saves one long value to the SDK's preferences off the caller's thread. */
final class SaveLongTask implements Runnable {
    private final PreferenceStore store;
    private final String key;
    private final long value;

    SaveLongTask(PreferenceStore store, String key, long value) {
        this.store = store;
        this.key = key;
        this.value = value;
    }

    @Override
    public void run() {
        SharedPreferences.Editor editor = store.edit();
        // The put happens only when BaseUtil.isEditorUsable accepts the editor; otherwise the task
        // does nothing.
        if (BaseUtil.isEditorUsable(editor)) {
            editor.putLong(key, value);
        }
    }
}
