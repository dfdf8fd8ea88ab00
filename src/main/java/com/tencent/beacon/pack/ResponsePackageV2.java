/*
 * Carries only the common reply fields, here at tags 0 and 1, whereas ResponsePackage places them
 * at tags 3 and 4.
 */
package com.tencent.beacon.pack;

/** The reply to an event upload. */
public final class ResponsePackageV2 extends AbstractResponseCommon {
    @Override
    public void writeTo(PackageOutputStream out) {
        out.write(serverTime, 0);
        out.write(srcGatewayIp, 1);
    }

    @Override
    public void readFrom(PackageInputStream in) {
        serverTime = in.read(serverTime, 0);
        srcGatewayIp = in.read(srcGatewayIp, 1);
    }
}
