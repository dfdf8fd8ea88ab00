package com.tencent.beacon.event.store;

/** A row of an event table: id, app key, type code, time and the encoded event. */
public class StoredEvent {
    public long id;
    public String key;
    public int type;
    public long time;
    public byte[] content;
}
