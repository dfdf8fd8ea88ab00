/*
 * Tells which of NetManager's two codecs a packed request uses.
 */
package com.tencent.beacon.base.net;

/** What a packed request carries: events (V2 codec) or a strategy query (JCE codec). */
public enum RequestType {
    EVENT, STRATEGY
}
