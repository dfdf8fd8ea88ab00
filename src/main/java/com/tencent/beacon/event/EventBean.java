package com.tencent.beacon.event;

import java.util.Map;

/** An event ready to be stored and uploaded; cid is its row id once stored. */
public class EventBean {
    private long cid;
    private String appKey;
    private String apn;
    private String srcIp;
    private String eventCode;
    private int valueType;
    private Map<String, String> eventValue;
    private byte[] byteValue;
    private long eventTime;
    private boolean eventResult;
    private int eventType;
    private String reserved;

    public long getCid() {
        return cid;
    }

    public void setCid(long cid) {
        this.cid = cid;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getApn() {
        return apn;
    }

    public void setApn(String apn) {
        this.apn = apn;
    }

    public String getSrcIp() {
        return srcIp;
    }

    public void setSrcIp(String srcIp) {
        this.srcIp = srcIp;
    }

    public String getEventCode() {
        return eventCode;
    }

    public void setEventCode(String eventCode) {
        this.eventCode = eventCode;
    }

    public int getValueType() {
        return valueType;
    }

    public void setValueType(int valueType) {
        this.valueType = valueType;
    }

    public Map<String, String> getEventValue() {
        return eventValue;
    }

    public void setEventValue(Map<String, String> eventValue) {
        this.eventValue = eventValue;
    }

    public byte[] getByteValue() {
        return byteValue;
    }

    public void setByteValue(byte[] byteValue) {
        this.byteValue = byteValue;
    }

    public long getEventTime() {
        return eventTime;
    }

    public void setEventTime(long eventTime) {
        this.eventTime = eventTime;
    }

    public boolean getEventResult() {
        return eventResult;
    }

    public void setEventResult(boolean eventResult) {
        this.eventResult = eventResult;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public String getReserved() {
        return reserved;
    }

    public void setReserved(String reserved) {
        this.reserved = reserved;
    }
}
