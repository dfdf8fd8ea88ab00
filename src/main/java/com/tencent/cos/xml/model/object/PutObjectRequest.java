/*
 * Upload request that adds srcPath, the local file path to send, to the bucket and object path
 * held by the base.
 */
package com.tencent.cos.xml.model.object;

import com.tencent.cos.xml.model.CosXmlRequest;

/** Uploads a local file as an object. */
public class PutObjectRequest extends CosXmlRequest {

    public final String srcPath;

    public PutObjectRequest(String bucket, String cosPath, String srcPath) {
        super(bucket, cosPath);
        this.srcPath = srcPath;
    }
}
