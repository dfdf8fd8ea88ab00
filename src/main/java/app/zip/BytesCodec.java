/*
 * Turns a byte array into a string by calling StringDecoder with that array as both arguments.
 */
package app.zip;

import decoder.StringDecoder;

/** The qmsp spelling of the hidden-string lookup: it hands on to decoder.StringDecoder. */
public final class BytesCodec {
    private BytesCodec() {
    }

    public static String decode(byte[] data) {
        return StringDecoder.decode(data, data);
    }
}
