/*
 * Wraps a client-side failure as a numeric errorCode plus the underlying Throwable, which is kept
 * as this exception's cause.
 */
package com.tencent.cos.xml.exception;

/** A request that failed on this side: no credential, no connection, no file. */
public class CosXmlClientException extends Exception {

    public final int errorCode;

    public CosXmlClientException(int errorCode, Throwable cause) {
        super(cause);
        this.errorCode = errorCode;
    }
}
