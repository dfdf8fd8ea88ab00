/*
 * Encodes a socket request as a header map at tag 0 and body bytes at tag 1.
 */
package com.tencent.beacon.pack;

import java.util.Map;

/** A request sent over a plain socket: its headers and the encoded body. */
public final class SocketRequestPackage extends AbstractJceStruct {
    public Map<String, String> header;
    public byte[] body;

    /**
     * Creates an empty instance for decoding with readFrom.
     */
    public SocketRequestPackage() {
    }

    public SocketRequestPackage(Map<String, String> header, byte[] body) {
        // Keeps the given map and array as they are; a null one is omitted when the package is
        // encoded.
        this.header = header;
        this.body = body;
    }

    @Override
    public void writeTo(PackageOutputStream out) {
        out.write(header, 0);
        out.write(body, 1);
    }

    @Override
    public void readFrom(PackageInputStream in) {
        header = in.readMap(header, 0);
        body = in.read(body, 1);
    }
}
