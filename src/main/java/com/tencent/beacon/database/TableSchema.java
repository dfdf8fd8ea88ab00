package com.tencent.beacon.database;

/** The event database's tables: realtime and normal events, one row per stored event. */
public final class TableSchema {
    public static final String REALTIME_TABLE = "realtime_events";
    public static final String NORMAL_TABLE = "normal_events";
    static final String[] statements = {
            "CREATE TABLE IF NOT EXISTS " + REALTIME_TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " _key TEXT, _type INTEGER, _time INTEGER, _datas BLOB)",
            "CREATE TABLE IF NOT EXISTS " + NORMAL_TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " _key TEXT, _type INTEGER, _time INTEGER, _datas BLOB)"
    };

    private TableSchema() {
    }
}
