/*
 * Holds the two fields every reply carries; each subclass picks their tags in its own writeTo and
 * readFrom.
 */
package com.tencent.beacon.pack;

/** What every reply tells besides its payload: the server's clock and the client's address. */
public abstract class AbstractResponseCommon extends AbstractJceStruct {
    public long serverTime;
    public String srcGatewayIp = "";
}
