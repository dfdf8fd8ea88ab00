/*
 * Decodes a server reply: its own cmd, result and payload at tags 0 to 2, then the common server
 * time and gateway address at tags 3 and 4.
 */
package com.tencent.beacon.pack;

/** A JCE reply: its command, the result (0 = done) and the payload. */
public final class ResponsePackage extends AbstractResponseCommon {
    public int cmd;
    public int result;
    /**
     * Null when the reply has no tag 2 and nothing was set before.
     */
    public byte[] sBuffer;

    @Override
    public void writeTo(PackageOutputStream out) {
        out.write(cmd, 0);
        out.write(result, 1);
        out.write(sBuffer, 2);
        out.write(serverTime, 3);
        out.write(srcGatewayIp, 4);
    }

    @Override
    public void readFrom(PackageInputStream in) {
        cmd = in.read(cmd, 0);
        result = in.read(result, 1);
        sBuffer = in.read(sBuffer, 2);
        serverTime = in.read(serverTime, 3);
        srcGatewayIp = in.read(srcGatewayIp, 4);
    }
}
