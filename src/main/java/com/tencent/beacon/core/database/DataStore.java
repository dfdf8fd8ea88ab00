package com.tencent.beacon.core.database;

/** A persistent store of values of one type. */
public interface DataStore<T> {
}
