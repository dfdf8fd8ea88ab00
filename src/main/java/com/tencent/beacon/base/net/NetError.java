/*
 * Describes a failed request for error callbacks.
 */
package com.tencent.beacon.base.net;

/** Why a request failed: the HTTP status (or -1 without one) and the cause. */
public class NetError {
    public final int code;
    public final String message;
    public final Throwable cause;

    public NetError(int code, String message, Throwable cause) {
        this.code = code;
        this.message = message;
        this.cause = cause;
    }

    @Override
    public String toString() {
        // Gives, for example, "-1 java.net.SocketTimeoutException" for a failure with no reply.
        return code + " " + message;
    }
}
