/*
 * Adds nothing to CosXmlSimpleService; its constructor passes the context, config and credentials
 * straight through.
 */
package com.tencent.cos.xml;

import android.content.Context;

import app.auth.TokenProvider;

/** The COS client the app makes for each bucket connection. */
public class CosXmlService extends CosXmlSimpleService {

    public CosXmlService(Context context, CosXmlServiceConfig config, TokenProvider credentials) {
        super(context, config, credentials);
    }
}
