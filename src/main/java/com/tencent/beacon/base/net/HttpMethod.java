/*
 * Lists the HTTP methods; POST is the only one.
 */
package com.tencent.beacon.base.net;

public enum HttpMethod {
    POST
}
