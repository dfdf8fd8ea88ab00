package com.tencent.beacon.config;

/** A row of the SDK's record table: its id, key and stored bytes. */
public class ReportRecord {
    public long id;
    public int key;
    public byte[] data;
}
