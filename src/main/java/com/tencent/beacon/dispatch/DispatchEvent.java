/*
 * Holds one event to dispatch, with its integer event id and an optional parameter map that stays
 * null when built with the id alone.
 */
package com.tencent.beacon.dispatch;

import decoder.StringDecoder;

import java.util.Map;

/**
 * 要分发的Event
 */
public final class DispatchEvent {
    // 对应的事件ID
    public int eventId;

    public Map<String, Object> params;

    public DispatchEvent(int eventId) {
        this.eventId = eventId;
    }

    public DispatchEvent(int eventId, Map<String, Object> params) {
        this.eventId = eventId;
        this.params = params;
    }

    @Override
    public String toString() {
        // Joins decoded text pieces around eventId and params and closes with a brace; a null
        // params map prints as "null".
        return StringDecoder.decode(new byte[]{}, new byte[]{}) +
                eventId +
                StringDecoder.decode(new byte[]{}, new byte[]{}) + params +
                '}';
    }
}
