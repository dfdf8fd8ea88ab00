/*
 * Carries an error status that the bucket returned, with the response body as the message;
 * getErrorCode renders the status as text, so 404 gives "404".
 */
package com.tencent.cos.xml.exception;

/** A request the bucket answered with an error status; the message is the body it sent. */
public class CosXmlServiceException extends Exception {

    public final int statusCode;

    public CosXmlServiceException(int statusCode, String body) {
        super(body);
        this.statusCode = statusCode;
    }

    public String getErrorCode() {
        return String.valueOf(statusCode);
    }
}
