/*
 * Mutable holder for a response's HTTP status and the object's access URL.
 */
package com.tencent.cos.xml.model;

/** What a bucket answered: the status and the object's URL. */
public class CosXmlResult {
    public int httpCode;
    public String accessUrl;
}
