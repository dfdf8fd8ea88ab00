package com.tencent.beacon.event.open;

import java.util.HashMap;
import java.util.Map;

/** An event as the app records it: its app key, code, type, result and parameters. */
public class BeaconEvent {
    private final String appKey;
    private final String code;
    private final EventType type;
    private final boolean succeed;
    private final String logidPrefix;
    private Map<String, String> params;

    public BeaconEvent(String appKey, String code, EventType type, boolean succeed,
                       Map<String, String> params, String logidPrefix) {
        this.appKey = appKey;
        this.code = code;
        this.type = type == null ? EventType.NORMAL : type;
        this.succeed = succeed;
        this.params = params == null ? new HashMap<>() : new HashMap<>(params);
        this.logidPrefix = logidPrefix;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getCode() {
        return code;
    }

    public EventType getType() {
        return type;
    }

    public boolean isSucceed() {
        return succeed;
    }

    public String getLogidPrefix() {
        return logidPrefix;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }
}
