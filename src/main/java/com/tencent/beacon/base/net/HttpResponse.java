/*
 * Holds an HTTP reply's status, headers and full body bytes.
 */
package com.tencent.beacon.base.net;

import java.util.List;
import java.util.Map;

/** A received HTTP reply. */
public class HttpResponse {
    public final int code;
    public final Map<String, List<String>> headers;
    public final byte[] body;

    public HttpResponse(int code, Map<String, List<String>> headers, byte[] body) {
        this.code = code;
        this.headers = headers;
        this.body = body;
    }

    @Override
    public String toString() {
        // Prints the status and body length, with 0 for a null body: "200 512".
        return code + " " + (body == null ? 0 : body.length);
    }
}
