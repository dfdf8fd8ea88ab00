/*
 * Names the three body encodings NetCall builds for plain requests.
 */
package com.tencent.beacon.base.net;

/** How an HTTP request carries its body. */
public enum BodyType {
    JSON, FORM, DATA
}
