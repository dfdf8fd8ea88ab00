/*
 * Supplies the two strings the web loaders give a WebView: a ready script and a load URL, both
 * decoded on each call.
 */
package com.tencent.qimei.webbridge;

import decoder.StringDecoder;

public class JsScripts {
    public static String getReadyScript() {
        return StringDecoder.decode(new byte[]{},
                new byte[]{});
    }

    public static String getLoadUrl() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }
}
