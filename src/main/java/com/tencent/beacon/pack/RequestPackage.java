/*
 * Encodes a request envelope of twelve tagged fields, tags 0 to 11: device and app identity, the
 * SDK's id and version, three int settings, and the payload bytes in sBuffer.
 */
package com.tencent.beacon.pack;

/** A JCE request: the device and SDK head, the command and its encoded payload. */
public final class RequestPackage extends AbstractJceStruct {
    public String model = "";
    public String osVersion = "";
    /**
     * A single byte, written even when it is 0.
     */
    public byte platformId;
    public String appkey = "";
    public String appVersion = "";
    public String sdkId = "";
    public String sdkVersion = "";
    public int cmd;
    public int encryType;
    public int zipType;
    /**
     * Holds the already-encoded payload and is written as one BYTES field; when null it is omitted
     * and a reader keeps its default.
     */
    public byte[] sBuffer;
    public String reserved = "";

    @Override
    public void writeTo(PackageOutputStream out) {
        out.write(model, 0);
        out.write(osVersion, 1);
        out.write(platformId, 2);
        out.write(appkey, 3);
        out.write(appVersion, 4);
        out.write(sdkId, 5);
        out.write(sdkVersion, 6);
        out.write(cmd, 7);
        out.write(encryType, 8);
        out.write(zipType, 9);
        out.write(sBuffer, 10);
        out.write(reserved, 11);
    }

    /**
     * Current field values serve as defaults, so fields missing from the data keep what the
     * instance already held.
     */
    @Override
    public void readFrom(PackageInputStream in) {
        model = in.read(model, 0);
        osVersion = in.read(osVersion, 1);
        platformId = in.read(platformId, 2);
        appkey = in.read(appkey, 3);
        appVersion = in.read(appVersion, 4);
        sdkId = in.read(sdkId, 5);
        sdkVersion = in.read(sdkVersion, 6);
        cmd = in.read(cmd, 7);
        encryType = in.read(encryType, 8);
        zipType = in.read(zipType, 9);
        sBuffer = in.read(sBuffer, 10);
        reserved = in.read(reserved, 11);
    }
}
