package com.tencent.beacon.event.open;

/** How an event is sent: batched, realtime, their DT forms, or over an immediate channel. */
public enum EventType {
    NORMAL, REALTIME, DT_NORMAL, DT_REALTIME, IMMEDIATE_MSF, IMMEDIATE_WNS
}
