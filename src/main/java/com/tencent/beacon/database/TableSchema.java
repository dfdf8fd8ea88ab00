package com.tencent.beacon.database;

/** The event database's tables: realtime and normal events, one row per stored event. */
final class TableSchema {
    static final String[] statements = {
            "CREATE TABLE IF NOT EXISTS realtime_events (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " _key TEXT, _type INTEGER, _time INTEGER, _datas BLOB)",
            "CREATE TABLE IF NOT EXISTS normal_events (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " _key TEXT, _type INTEGER, _time INTEGER, _datas BLOB)"
    };

    private TableSchema() {
    }
}
