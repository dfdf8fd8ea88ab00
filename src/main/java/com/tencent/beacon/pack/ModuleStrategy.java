/*
 * Encodes one module's settings from the server as six tagged fields; CommonStrategy holds a list
 * of these.
 */
package com.tencent.beacon.pack;

import java.util.ArrayList;
import java.util.Map;

/** The server's settings for one module. */
public final class ModuleStrategy extends AbstractJceStruct {
    /**
     * mId and onOff are single bytes that are always written, so a 0 is sent rather than left out.
     */
    public byte mId;
    public byte onOff;
    public String url = "";
    public Map<String, String> detail;
    public ArrayList<String> preventEventCode;
    public ArrayList<String> sampleEvent;

    @Override
    public void writeTo(PackageOutputStream out) {
        out.write(mId, 0);
        out.write(onOff, 1);
        out.write(url, 2);
        out.write(detail, 3);
        // The two string lists use the STRINGS type. A null list is omitted, and a null element
        // inside a list is written as the text null.
        out.writeStrings(preventEventCode, 4);
        out.writeStrings(sampleEvent, 5);
    }

    @Override
    public void readFrom(PackageInputStream in) {
        mId = in.read(mId, 0);
        onOff = in.read(onOff, 1);
        url = in.read(url, 2);
        detail = in.readMap(detail, 3);
        preventEventCode = in.readStrings(preventEventCode, 4);
        sampleEvent = in.readStrings(sampleEvent, 5);
    }
}
