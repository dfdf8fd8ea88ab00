/*
 * Persists event beans in a SQLite database with a realtime store and a normal store, each with
 * its own precompiled insert statement and in-memory row counter. A lazily created singleton opens
 * the database, compiles both statements and seeds both counters from row counts, reporting any
 * nonzero starting counts. insert encodes a bean, writes it inside a transaction and raises the
 * matching counter; delete removes rows and lowers a counter; isFull compares a counter against
 * the strategy's maximum. The query methods run raw SQL built from caller-supplied table names and
 * conditions, and decode rows back into beans.
 */
package com.tencent.beacon.event.store;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.tencent.beacon.base.util.LogUtil;
import com.tencent.beacon.config.StrategyConfig;
import com.tencent.beacon.core.database.DataStore;
import com.tencent.beacon.core.info.AppInfoUtils;
import com.tencent.beacon.database.DatabaseHelper;
import com.tencent.beacon.appinfo.ContextHolder;
import com.tencent.beacon.report.RealtimeReporter;
import com.tencent.beacon.event.EventBean;
import com.tencent.beacon.event.convert.BeanCodecFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 事件持久化模块
 */
public class EventStore implements DataStore<EventBean> {

    /**
     * Volatile so that a thread passing the unsynchronized null check in getInstance sees a fully
     * constructed instance.
     */
    private static volatile EventStore instance;

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from constructing twice.
     */
    public static EventStore getInstance() {
        if (instance == null) {
            synchronized (EventStore.class) {
                if (instance == null) {
                    instance = new EventStore();
                }
            }
        }
        return instance;
    }

    /**
     * realtimeLock guards realtimeCount and normalLock guards normalCount, so updating one counter
     * never blocks the other.
     */
    private final Object realtimeLock = new Object();
    private final Object normalLock = new Object();

    private SQLiteDatabase writableDb;
    private SQLiteDatabase readableDb;

    private BeanCodecFactory beanCodecs;

    private final SQLiteStatement realtimeInsertStmt; // 实时数据事件存储语句
    private final SQLiteStatement normalInsertStmt;   // 普通事件存储语句

    /**
     * Counters mirror the row counts of the two stores; they start from getCount, which yields -1
     * on failure, and afterwards change only through updateCount.
     */
    private long realtimeCount, normalCount;

    /**
     * Runs once, from getInstance, so the first getInstance call opens the database, compiles both
     * statements and counts rows on the calling thread.
     */
    private EventStore() {

        beanCodecs = BeanCodecFactory.getInstance();

        String db = AppInfoUtils.getDatabaseName(ContextHolder.getInstance().getContext());

        SQLiteOpenHelper helper = new DatabaseHelper(db);

        writableDb = helper.getWritableDatabase();
        readableDb = helper.getReadableDatabase();

        realtimeInsertStmt = readableDb.compileStatement(decoder.StringDecoder.decode(new byte[]{},
                new byte[]{}));
        normalInsertStmt = readableDb.compileStatement(decoder.StringDecoder.decode(new byte[]{},
                new byte[]{}));

        realtimeCount = getCount(decoder.StringDecoder.decode(new byte[]{},
                new byte[]{}));

        normalCount = getCount(decoder.StringDecoder.decode(new byte[]{},
                new byte[]{}));

        // Rows left from earlier runs are logged and reported here; a failed count of -1 also
        // takes this branch.
        if (0L != realtimeCount || 0L != normalCount) {
            String msg = decoder.StringDecoder.decode(new byte[]{},
                    new byte[]{})
                    + realtimeCount + decoder.StringDecoder.decode(new byte[]{},
                    new byte[]{}) + normalCount;

            LogUtil.debug(decoder.StringDecoder.decode(new byte[]{},
                    new byte[]{}),
                    msg);
            RealtimeReporter.getInstance().report(decoder.StringDecoder.decode(new byte[]{},
                    new byte[]{}),
                    decoder.StringDecoder.decode(new byte[]{},
                            new byte[]{})+msg);
        }

    }

    /**
     * Returns false for a null bean and for any failed write; the counter is raised only after the
     * transaction has ended with a successful insert.
     */
    public boolean insert(EventBean bean) {
        if (bean == null) {
            return false;
        }

        StoredEvent event = beanCodecs.getEncoder().convert(bean);
        // Event type 1 selects the realtime statement and counter, matching priority 1 in isFull;
        // every other type goes to the normal store.
        boolean isRealtime = bean.getEventType() == 1;

        boolean ok = false;
        try {
            // A non-exclusive transaction lets readers continue while this write is open.
            writableDb.beginTransactionNonExclusive();

            (isRealtime ? realtimeInsertStmt : normalInsertStmt).clearBindings();

            // Bindings are cleared just before this, so values from the previous use of the shared
            // statement cannot carry over; parameters 1 to 4 take key, type, time and content in
            // that order.
            if (isRealtime) {
                realtimeInsertStmt.bindString(1, event.key);
                realtimeInsertStmt.bindLong(2, event.type);
                realtimeInsertStmt.bindLong(3, event.time);
                realtimeInsertStmt.bindBlob(4, event.content);
            } else {
                normalInsertStmt.bindString(1, event.key);
                normalInsertStmt.bindLong(2, event.type);
                normalInsertStmt.bindLong(3, event.time);
                normalInsertStmt.bindBlob(4, event.content);
            }

            if (isRealtime) {
                // executeInsert returns the new row ID, or -1 on failure, so any non-negative ID
                // counts as success.
                ok = realtimeInsertStmt.executeInsert() >= 0;
            } else {
                ok = normalInsertStmt.executeInsert() >= 0;
            }
        } catch (Exception e) {
            ok = false;
            RealtimeReporter.getInstance().report(decoder.StringDecoder.decode(new byte[]{},
                    new byte[]{}),
                    decoder.StringDecoder.decode(new byte[]{},
                            new byte[]{})+isRealtime+decoder.StringDecoder.decode(new byte[]{},
                            new byte[]{})+ e.getMessage(), e);
            LogUtil.error(e);
        } finally {
            try {
                // Marking success only when ok makes endTransaction roll back a failed insert, and
                // endTransaction runs on every path so the transaction is never left open.
                if (ok) writableDb.setTransactionSuccessful();
                writableDb.endTransaction();
            } catch (Exception e) {
                RealtimeReporter.getInstance().report(decoder.StringDecoder.decode(new byte[]{},
                        new byte[]{}),
                        decoder.StringDecoder.decode(new byte[]{},
                                new byte[]{})+isRealtime+decoder.StringDecoder.decode(new byte[]{},
                                new byte[]{})+ e.getMessage(), e);
                LogUtil.error(e);
            }
        }

        if (ok) { // 增加
            // Example: a successful normal insert with normalCount at 41 leaves it at 42.
            updateCount(isRealtime,true, 1L);
        } else {
            RealtimeReporter.getInstance().report(decoder.StringDecoder.decode(new byte[]{},
                    new byte[]{}),
                    decoder.StringDecoder.decode(new byte[]{},
                            new byte[]{})+isRealtime+decoder.StringDecoder.decode(new byte[]{},
                            new byte[]{})+"false");
        }

        return ok;
    }

    /**
     * tableName, whereExpr and limit are concatenated straight into the SQL text, so callers must
     * pass well-formed fragments; the result is null when the query throws or the cursor is
     * unusable, otherwise a possibly empty list.
     */
    public List<EventBean> queryEvents(String tableName, String whereExpr, int limit) {
        // 方法开始时间
        long now = System.currentTimeMillis();
        List<EventBean> result = null;
        try {
            // 拼接 sql 语句
            String sql = decoder.StringDecoder.decode(new byte[]{},
                    new byte[]{})+ tableName + decoder.StringDecoder.decode(new byte[]{},
                    new byte[]{}) + decoder.StringDecoder.decode(new byte[]{},
                    new byte[]{}) + decoder.StringDecoder.decode(new byte[]{},
                    new byte[]{}) + whereExpr + decoder.StringDecoder.decode(new byte[]{},
                    new byte[]{}) + decoder.StringDecoder.decode(new byte[]{},
                    new byte[]{}) +decoder.StringDecoder.decode(new byte[]{},
                    new byte[]{}) + limit;
            // readEvents takes over the cursor and closes it, so it is not closed here.
            result = readEvents(readableDb.rawQuery(sql, null));
        } catch (Exception e) {
            LogUtil.error(e);
            RealtimeReporter.getInstance().report(decoder.StringDecoder.decode(new byte[]{},
                    new byte[]{}),
                    decoder.StringDecoder.decode(new byte[]{},
                            new byte[]{}) + tableName + decoder.StringDecoder.decode(new byte[]{},
                            new byte[]{})+ e.getMessage(), e);

        }

        LogUtil.debug(decoder.StringDecoder.decode(new byte[]{},
                new byte[]{}),
                decoder.StringDecoder.decode(new byte[]{},
                        new byte[]{}),
                new Object[]{tableName, whereExpr});
        // Logs the elapsed milliseconds since the method started, measured after the query and the
        // first debug line.
        LogUtil.debug(decoder.StringDecoder.decode(new byte[]{},
                new byte[]{}),
                decoder.StringDecoder.decode(new byte[]{},
                        new byte[]{}),
                new Object[]{System.currentTimeMillis() - now});
        return result;
    }

    /**
     * Returns the first column of the first row as a long, or -1 when the query or read fails; an
     * empty result also gives -1, because getLong on a cursor that moveToFirst could not position
     * throws.
     */
    public long getCount(String tableName) {
        Cursor cursor = null;
        long result = -1L;
        try {
            String sql = decoder.StringDecoder.decode(new byte[]{},
                    new byte[]{})+ tableName;
            // The table name is concatenated into the SQL text, while the extra value is passed as
            // a bound selection argument.
            cursor = readableDb.rawQuery(sql, new String[]{decoder.StringDecoder.decode(new byte[]{},
                    new byte[]{})});
            cursor.moveToFirst();
            result = cursor.getLong(0);
        } catch (Exception e) {
            RealtimeReporter.getInstance().report(decoder.StringDecoder.decode(new byte[]{},
                    new byte[]{}),
                    decoder.StringDecoder.decode(new byte[]{},
                            new byte[]{})+ tableName +decoder.StringDecoder.decode(new byte[]{},
                            new byte[]{})+e.getMessage(), e);
            LogUtil.error(e);
        } finally {
            // The cursor is closed on both the success and the failure path.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Maps the string in column 0 to the integer in column 1 of each row. A repeated key keeps the
     * last row's value, and a failure returns whatever was collected before it, possibly an empty
     * map.
     */
    public Map<String, Integer> queryEventCounts(String tableName) {
        Map<String, Integer> eventCount = new HashMap<>();
        Cursor cursor = null;
        try {
            String sql = decoder.StringDecoder.decode(new byte[]{},
                    new byte[]{}) + tableName
                            + decoder.StringDecoder.decode(new byte[]{},
                            new byte[]{})
                            + decoder.StringDecoder.decode(new byte[]{},
                            new byte[]{});
            cursor = readableDb.rawQuery(sql, null);
            // moveToFirst guards the do-while, so an empty result adds nothing and the loop body
            // never reads an unpositioned cursor.
            if (cursor.moveToFirst()) {
                do {
                    eventCount.put(cursor.getString(0), cursor.getInt(1));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            RealtimeReporter.getInstance().report(decoder.StringDecoder.decode(new byte[]{},
                    new byte[]{}),
                    decoder.StringDecoder.decode(new byte[]{},
                            new byte[]{}) + tableName+decoder.StringDecoder.decode(new byte[]{},
                            new byte[]{})+ e.getMessage(), e);
            LogUtil.error(e);
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return eventCount;
    }

    /**
     * Priority 1 checks the realtime counter and any other value checks the normal one, each read
     * under its own lock. Example: with a maximum of 10000, a count of 10000 is full and 9999 is
     * not.
     */
    public boolean isFull(int priority) {
        boolean full;
        if (priority == 1) {
            synchronized (realtimeLock) {
                full = realtimeCount >= StrategyConfig.getInstance().getMaxEventSize();
            }
        } else {
            synchronized (normalLock) {
                full = normalCount >= StrategyConfig.getInstance().getMaxEventSize();
            }
        }
        return full;
    }

    /**
     * The condition is built by wrapping whereExpr in fixed text, and whether tableName equals a
     * fixed name decides which counter drops. delete returns the number of rows removed, so
     * removing 3 rows lowers that counter by 3; result >= 0 holds for any completed delete,
     * including one that removes zero rows.
     */
    public boolean delete(String tableName, String whereExpr) {
        try {
            String where = decoder.StringDecoder.decode(new byte[]{},
                    new byte[]{}) + whereExpr + decoder.StringDecoder.decode(new byte[]{},
                    new byte[]{});
            int result = writableDb.delete(tableName, where, null);
            updateCount(tableName.equals(decoder.StringDecoder.decode(new byte[]{},
                    new byte[]{})),false, result);
            return result >= 0;
        } catch (Exception e) {
            RealtimeReporter.getInstance().report(decoder.StringDecoder.decode(new byte[]{},
                    new byte[]{}),
                    decoder.StringDecoder.decode(new byte[]{},
                            new byte[]{})+ tableName +
                            decoder.StringDecoder.decode(new byte[]{},
                                    new byte[]{}) + e.getMessage() +
                            decoder.StringDecoder.decode(new byte[]{},
                                    new byte[]{}) + whereExpr, e);
            LogUtil.error(e);
        }
        // Reached only after an exception, which has already been reported and logged.
        return false;
    }

    /**
     * The cursor starts before the first row, so moveToNext visits every row; the column order id,
     * key, type, time, content must match what the query selects. The cursor is closed even if
     * decoding throws, and that exception then reaches queryEvents' catch.
     */
    private List<EventBean> readEvents(Cursor cursor) {
        if (null != cursor && !cursor.isClosed()) {
            List<EventBean> beans = new ArrayList<>();
            try {
                while (cursor.moveToNext()) {
                    StoredEvent event = new StoredEvent();
                    event.id = cursor.getLong(0);
                    event.key = cursor.getString(1);
                    event.type = cursor.getInt(2);
                    event.time = cursor.getLong(3);
                    event.content = cursor.getBlob(4);

                    beans.add(beanCodecs.getDecoder().convert(event));
                }
            } finally {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
            return beans;
        } else {
            return null;
        }
    }

    /**
     * Adds or subtracts value under the lock that owns the chosen counter, then logs the new value
     * while still holding the lock; no bound is applied to the result.
     */
    private void updateCount(boolean realtime, boolean add, long value) {
        if (realtime) {
            synchronized (realtimeLock) {
                if (add) {
                    realtimeCount += value;
                } else {
                    realtimeCount -= value;
                }
                LogUtil.debug(decoder.StringDecoder.decode(new byte[]{},
                        new byte[]{}),
                        decoder.StringDecoder.decode(new byte[]{},
                                new byte[]{}),
                        new Object[]{realtimeCount});
            }
        } else {
            synchronized (normalLock) {
                if (add) {
                    normalCount += value;
                } else {
                    normalCount -= value;
                }
                LogUtil.debug(decoder.StringDecoder.decode(new byte[]{},
                        new byte[]{}),
                        decoder.StringDecoder.decode(new byte[]{},
                                new byte[]{}),
                        new Object[]{normalCount});
            }
        }
    }
}
