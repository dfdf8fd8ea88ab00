/*
 * Encodes an event upload as eleven tagged fields. The events are nested at tag 2 as a list of
 * EventRecordV2 structs, each in its own length-prefixed block.
 */
package com.tencent.beacon.pack;

import java.util.ArrayList;
import java.util.Map;

/** An event upload: the device and app head, common params and the events. */
public final class RequestPackageV2 extends AbstractJceStruct {
    public String appVersion = "";
    /**
     * common and events start null and are omitted until set; a reader then keeps its default for
     * them.
     */
    public Map<String, String> common;
    public ArrayList<EventRecordV2> events;
    public String mainAppKey = "";
    public String model = "";
    public String osVersion = "";
    public String packageName = "";
    /**
     * A single byte, written even when it is 0.
     */
    public byte platformId;
    public String sdkId = "";
    public String sdkVersion = "";
    public String reserved = "";

    @Override
    public void writeTo(PackageOutputStream out) {
        out.write(appVersion, 0);
        out.write(common, 1);
        out.writeStructs(events, 2);
        out.write(mainAppKey, 3);
        out.write(model, 4);
        out.write(osVersion, 5);
        out.write(packageName, 6);
        out.write(platformId, 7);
        out.write(sdkId, 8);
        out.write(sdkVersion, 9);
        out.write(reserved, 10);
    }

    @Override
    public void readFrom(PackageInputStream in) {
        appVersion = in.read(appVersion, 0);
        common = in.readMap(common, 1);
        // EventRecordV2::new gives each list element a fresh record, so the decoded events share
        // no state.
        events = in.readStructs(events, 2, EventRecordV2::new);
        mainAppKey = in.read(mainAppKey, 3);
        model = in.read(model, 4);
        osVersion = in.read(osVersion, 5);
        packageName = in.read(packageName, 6);
        platformId = in.read(platformId, 7);
        sdkId = in.read(sdkId, 8);
        sdkVersion = in.read(sdkVersion, 9);
        reserved = in.read(reserved, 10);
    }
}
