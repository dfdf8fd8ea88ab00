package com.tencent.cos.xml.model.object;

import com.tencent.cos.xml.model.CosXmlResult;

/** The result of an upload; {@code accessUrl} is the uploaded object's URL. */
public class PutObjectResult extends CosXmlResult {
}
