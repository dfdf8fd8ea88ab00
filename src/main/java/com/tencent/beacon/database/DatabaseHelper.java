/*
 * Opens a SQLite database whose file name is a fixed prefix plus the given name, and creates its
 * tables from TableSchema.statements on first open. Connections get a 4096-byte page size and
 * write-ahead logging before any schema work runs. The schema version is fixed at 1, so any stored
 * version that differs sends onUpgrade or onDowngrade into recreateDatabase. That method drops the
 * non-reserved tables and rebuilds them through onCreate, or deletes the database file when
 * dropping fails. Failures are logged and reported to RealtimeReporter rather than thrown.
 */
package com.tencent.beacon.database;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tencent.beacon.base.util.LogUtil;
import com.tencent.beacon.appinfo.ContextHolder;
import com.tencent.beacon.report.RealtimeReporter;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import decoder.StringDecoder;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Holds the same prefixed name that is passed to the superclass, so recreateDatabase can find
     * the file through getDatabasePath.
     */
    private String dbPath = "";

    public DatabaseHelper(String name) {
        // Version 1 is the only schema version, so a file stored with any other version goes
        // through onUpgrade or onDowngrade.
        super(ContextHolder.getInstance().getContext(), StringDecoder.decode(new byte[]{}, new byte[]{}) + name, null, 1);
        LogUtil.debug(StringDecoder.decode(new byte[]{}, new byte[]{}), 0, StringDecoder.decode(new byte[]{}, new byte[]{}));
        this.dbPath = StringDecoder.decode(new byte[]{}, new byte[]{}) + name;
    }

    @Override
    public void onConfigure(SQLiteDatabase database) {
        super.onConfigure(database);
        // SQLiteOpenHelper calls onConfigure before onCreate, onUpgrade and onDowngrade, so the
        // page size and WAL are in place before any table exists.
        database.setPageSize(4096L);
        database.enableWriteAheadLogging();
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        LogUtil.debug(StringDecoder.decode(new byte[]{}, new byte[]{}), 0, StringDecoder.decode(new byte[]{}, new byte[]{}));
        try {
            // Statements run in array order, so any statement that needs an earlier table must
            // come after it. An SQLException stops the loop and leaves the statements after it
            // unrun. The exception is reported and not rethrown.
            String[] statements = TableSchema.statements;
            int length = statements.length;
            int i = 0;
            while (true) {
                if (i < length) {
                    database.execSQL(statements[i]);
                    i++;
                } else {
                    return;
                }
            }
        } catch (SQLException e) {
            RealtimeReporter.getInstance().report(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + e.getMessage(), e);
            LogUtil.error(StringDecoder.decode(new byte[]{}, new byte[]{}));
            LogUtil.error(e);
        }
    }

    private void recreateDatabase(SQLiteDatabase database) {
        // If the drop succeeds, onCreate rebuilds the tables in this same database. If it fails,
        // the file is deleted, but only when the path resolves and is writable; otherwise nothing
        // more is done.
        if (dropStaleTables(database)) {
            LogUtil.debug(StringDecoder.decode(new byte[]{}, new byte[]{}), 0, StringDecoder.decode(new byte[]{}, new byte[]{}));
            onCreate(database);
            return;
        }
        LogUtil.warn(StringDecoder.decode(new byte[]{}, new byte[]{}));
        File databasePath = ContextHolder.getInstance().getContext().getDatabasePath(this.dbPath);
        if (databasePath != null && databasePath.canWrite()) {
            databasePath.delete();
        }
    }

    /**
     * Drops every listed table except the two reserved ones.
     * Returns false if anything fails; the cursor is always closed.
     */
    private boolean dropStaleTables(SQLiteDatabase database) {
        Cursor cursor = null;
        try {
            List<String> tables = new ArrayList<>();
            // Column 0 of each returned row is read into a list before any drop runs, so no table
            // is dropped while the cursor is still being iterated.
            cursor = database.query(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    new String[]{StringDecoder.decode(new byte[]{}, new byte[]{})},
                    StringDecoder.decode(new byte[]{}, new byte[]{}), null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    tables.add(cursor.getString(0));
                }
            }
            String dropPrefix = StringDecoder.decode(new byte[]{}, new byte[]{});
            if (tables.size() > 0) {
                Iterator<String> iterator = tables.iterator();
                while (iterator.hasNext()) {
                    String table = iterator.next();
                    // The two names compared here are kept. Every other name is appended to
                    // dropPrefix and run as one execSQL per table; for example, three listed
                    // tables with one reserved among them gives two drops.
                    if (table.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        continue;
                    }
                    if (table.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        continue;
                    }
                    database.execSQL(dropPrefix + table);
                    LogUtil.debug(StringDecoder.decode(new byte[]{}, new byte[]{}), 1, StringDecoder.decode(new byte[]{}, new byte[]{}), new Object[]{table});
                }
            }
            return true;
        } catch (Throwable e) {
            RealtimeReporter.getInstance().report(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), e);
            LogUtil.error(e);
            return false;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        LogUtil.debug(StringDecoder.decode(new byte[]{}, new byte[]{}), 0, StringDecoder.decode(new byte[]{}, new byte[]{}), new Object[]{this.dbPath, Integer.valueOf(oldVersion), Integer.valueOf(newVersion)});
        // Downgrade and upgrade share the same rebuild, so the old and new version numbers only
        // reach the log.
        recreateDatabase(database);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        LogUtil.debug(StringDecoder.decode(new byte[]{}, new byte[]{}), 0, StringDecoder.decode(new byte[]{}, new byte[]{}), new Object[]{this.dbPath, Integer.valueOf(oldVersion), Integer.valueOf(newVersion)});
        recreateDatabase(database);
    }
}
