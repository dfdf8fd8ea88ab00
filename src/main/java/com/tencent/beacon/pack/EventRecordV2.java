/*
 * Encodes one event record as eleven tagged fields, tags 0 to 10; RequestPackageV2 nests these
 * records in its event list.
 */
package com.tencent.beacon.pack;

import java.util.Map;

/** One event as it is uploaded. */
public final class EventRecordV2 extends AbstractJceStruct {
    /**
     * String fields start as an empty string, so they are always written; a string is left out of
     * the encoding only once it is set to null.
     */
    public String appKey = "";
    public String apn = "";
    public String srcIp = "";
    public String eventCode = "";
    public int valueType;
    /**
     * mapValue and byteValue start null and are omitted from the encoding until set; a reader then
     * keeps its own default for them.
     */
    public Map<String, String> mapValue;
    public byte[] byteValue;
    public long eventTime;
    public boolean eventResult;
    public int eventType;
    public String reserved = "";

    @Override
    public void writeTo(PackageOutputStream out) {
        out.write(appKey, 0);
        out.write(apn, 1);
        out.write(srcIp, 2);
        out.write(eventCode, 3);
        out.write(valueType, 4);
        out.write(mapValue, 5);
        out.write(byteValue, 6);
        out.write(eventTime, 7);
        out.write(eventResult, 8);
        out.write(eventType, 9);
        out.write(reserved, 10);
    }

    /**
     * Each field's current value is its default, so reading into a filled record keeps the old
     * values for tags the data lacks.
     */
    @Override
    public void readFrom(PackageInputStream in) {
        appKey = in.read(appKey, 0);
        apn = in.read(apn, 1);
        srcIp = in.read(srcIp, 2);
        eventCode = in.read(eventCode, 3);
        valueType = in.read(valueType, 4);
        mapValue = in.readMap(mapValue, 5);
        byteValue = in.read(byteValue, 6);
        eventTime = in.read(eventTime, 7);
        eventResult = in.read(eventResult, 8);
        eventType = in.read(eventType, 9);
        reserved = in.read(reserved, 10);
    }
}
