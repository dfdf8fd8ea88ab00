/*
 * Checked failure raised while building or reading a request.
 */
package com.tencent.beacon.base.net;

/** A reply that could not be read or that the server marked as failed. */
public class NetException extends Exception {
    public NetException(String message) {
        super(message);
    }
}
