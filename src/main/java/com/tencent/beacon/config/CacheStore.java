/*
 * Keeps per-day counters in preferences and reads cached report records from a per-ID SQLite
 * database. getLastDayKey rolls the cached day key forward and returns the key stored before the
 * roll, so the counter methods can reset counts on a new day. shouldThrottle reads the strategy
 * limit and the stored count, recordEvent raises that count and stamps the time, and
 * tryIncrementDailyCount keeps a second count against StatConfig's maximum. loadRecord opens a
 * DbHelper database named after the ID from ContextHolder, reads the first matching row through
 * readRecord, and closes everything before returning.
 */
package com.tencent.beacon.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.tencent.beacon.base.util.BaseUtil;
import com.tencent.beacon.base.util.LogUtil;
import com.tencent.beacon.appinfo.ContextHolder;
import com.tencent.beacon.database.PreferenceStore;
import com.tencent.beacon.report.RealtimeReporter;
import com.tencent.beacon.module.ModuleName;
import com.tencent.beacon.module.StrategyModule;
import decoder.StringDecoder;

import java.util.Locale;

public final class CacheStore {
    /**
     * Day key most recently seen or written, cached in a static field with no locking, so
     * preferences are read only when the day changes.
     */
    private static String lastDayKey;
    public static class DbHelper extends SQLiteOpenHelper {
        public DbHelper(Context context, String name) {
            // Database name is the decoded prefix alone for an empty name, otherwise the prefix
            // followed by the name. Schema version is 30.
            super(context, TextUtils.isEmpty(name) ? StringDecoder.decode(new byte[]{}, new byte[]{}) : StringDecoder.decode(new byte[]{}, new byte[]{}).concat(String.valueOf(name)), null, 30);
        }

        @Override // android.database.sqlite.SQLiteOpenHelper
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(String.format(Locale.US, StringDecoder.decode(new byte[]{}, new byte[]{})));
        }

        @Override // android.database.sqlite.SQLiteOpenHelper
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Only logs, so an existing database keeps its old schema on upgrade.
            LogUtil.info(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }
    public static String getLastDayKey() {
        // Fast path: after the first call on a given day the cache already holds today's key.
        if (BaseUtil.getDayKey().equals(lastDayKey)) {
            return lastDayKey;
        }
        PreferenceStore preferenceStore = PreferenceStore.getInstance();
        lastDayKey = preferenceStore.getString(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
        // Returns the value read before the update, so on the first call of a new day callers
        // comparing it with today's key see a mismatch.
        String storedKey = lastDayKey;
        if (!BaseUtil.getDayKey().equals(lastDayKey)) {
            SharedPreferences.Editor edit = preferenceStore.edit();
            if (BaseUtil.isEditorUsable(edit)) {
                String dayKey = BaseUtil.getDayKey();
                edit.putString(StringDecoder.decode(new byte[]{}, new byte[]{}), dayKey);
                // If the editor is unusable the cache keeps the stored key and the next call reads
                // preferences again.
                lastDayKey = dayKey;
            }
        }
        return storedKey;
    }
    public static boolean tryIncrementDailyCount() {
        PreferenceStore preferenceStore = PreferenceStore.getInstance();
        int count = 0;
        // A count from an earlier day is ignored and treated as 0.
        if (BaseUtil.getDayKey().equals(getLastDayKey())) {
            count = preferenceStore.getInt(StringDecoder.decode(new byte[]{}, new byte[]{}), 0);
        }
        // Returns true only once the limit is passed. With a maximum of 100, a stored 100 is
        // rewritten as 101 and returns false, and a stored 101 returns true. It also returns false
        // when the editor is unusable.
        if (count <= StatConfig.getInstance().getMaxCount()) {
            int newCount = count + 1;
            SharedPreferences.Editor edit = preferenceStore.edit();
            if (BaseUtil.isEditorUsable(edit)) {
                edit.putInt(StringDecoder.decode(new byte[]{}, new byte[]{}), newCount);
            }
            return false;
        }
        LogUtil.debug(StringDecoder.decode(new byte[]{}, new byte[]{}));
        return true;
    }
    public static boolean shouldThrottle() {
        StrategyConfig strategyConfig = ((StrategyModule) ContextHolder.getInstance().getModule(ModuleName.STRATEGY)).getConfig();
        if (strategyConfig.isLimitEnabled()) {
            PreferenceStore preferenceStore = PreferenceStore.getInstance();
            long currentTimeMillis = System.currentTimeMillis();
            // minute of the day in UTC+8
            long minuteOfDay = ((currentTimeMillis / 60000) + 480) % 1440;
            // In the first 30 minutes after midnight UTC+8, throttles when the stored timestamp is
            // at most 90,000,000 ms (25 hours) old.
            if (minuteOfDay >= 0 && minuteOfDay <= 30 && currentTimeMillis - preferenceStore.getLong(StringDecoder.decode(new byte[]{}, new byte[]{}), 0L) <= 90000000) {
                return true;
            }
            if (BaseUtil.getDayKey().equals(getLastDayKey())) {
                return preferenceStore.getInt(StringDecoder.decode(new byte[]{}, new byte[]{}), 0) >= strategyConfig.getLimitCount();
            }
            // New day: resets the count to 0 and allows the event.
            SharedPreferences.Editor edit = preferenceStore.edit();
            if (BaseUtil.isEditorUsable(edit)) {
                edit.putInt(StringDecoder.decode(new byte[]{}, new byte[]{}), 0);
            }
        }
        return false;
    }
    public static void recordEvent() {
        StrategyConfig strategyConfig = ((StrategyModule) ContextHolder.getInstance().getModule(ModuleName.STRATEGY)).getConfig();
        // Counting is skipped when the strategy has no config or limiting is off.
        if (strategyConfig == null || !strategyConfig.isLimitEnabled()) {
            return;
        }
        PreferenceStore preferenceStore = PreferenceStore.getInstance();
        String countKey = StringDecoder.decode(new byte[]{}, new byte[]{});
        String timeKey = StringDecoder.decode(new byte[]{}, new byte[]{});
        int count = preferenceStore.getInt(countKey, 0) + 1;
        SharedPreferences.Editor edit = preferenceStore.edit();
        if (BaseUtil.isEditorUsable(edit)) {
            edit.putInt(countKey, count).putLong(timeKey, System.currentTimeMillis());
        }
    }
    public static ReportRecord loadRecord(Context context, int key) {
        // Holding the class lock serializes callers, since each call opens and closes its own
        // helper and database.
        synchronized (CacheStore.class) {
            if (context == null) {
                LogUtil.error(StringDecoder.decode(new byte[]{}, new byte[]{}));
                return null;
            }
            String qimeiId = ContextHolder.getInstance().getQimeiId();
            SQLiteDatabase database = null;
            Cursor cursor = null;
            ReportRecord reportRecord = null;
            try {
                database = new DbHelper(context, qimeiId).getWritableDatabase();
                if (database == null) {
                    LogUtil.error(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    return null;
                }
                // Selection is built by formatting a decoded column name and the numeric key into
                // a decoded pattern.
                String selection = String.format(Locale.US, StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), Integer.valueOf(key));
                cursor = database.query(StringDecoder.decode(new byte[]{}, new byte[]{}), null, selection, null, null, null, null);
                // Only the first matching row is read.
                if (cursor != null && cursor.moveToNext()) {
                    reportRecord = readRecord(cursor);
                    if (reportRecord != null) {
                        LogUtil.info(StringDecoder.decode(new byte[]{}, new byte[]{}), reportRecord.key);
                    }
                }
                return reportRecord;
            } catch (Exception e) {
                // On failure the error is reported and logged. The result is null unless
                // readRecord had already returned a record.
                RealtimeReporter.getInstance().report(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                LogUtil.error(e);
                return reportRecord;
            } finally {
                // Cursor and database are closed on every path, so the returned record never
                // depends on an open cursor.
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                if (database != null && database.isOpen()) {
                    database.close();
                }
            }
        }
    }
    private static ReportRecord readRecord(Cursor cursor) {
        // Returns null unless the cursor is positioned on a row.
        if (cursor == null || cursor.isBeforeFirst() || cursor.isAfterLast()) {
            return null;
        }
        LogUtil.info(StringDecoder.decode(new byte[]{}, new byte[]{}));
        ReportRecord reportRecord = new ReportRecord();
        // Fills id, key and data from three columns looked up by decoded names.
        reportRecord.id = cursor.getLong(cursor.getColumnIndex(StringDecoder.decode(new byte[]{}, new byte[]{})));
        reportRecord.key = cursor.getInt(cursor.getColumnIndex(StringDecoder.decode(new byte[]{}, new byte[]{})));
        reportRecord.data = cursor.getBlob(cursor.getColumnIndex(StringDecoder.decode(new byte[]{}, new byte[]{})));
        return reportRecord;
    }
}
