/*
 * Static lookup meant to return the JSON key for an index.
 */
package common;

import decoder.StringDecoder;

/** The qmsp protocol's JSON field names. They are hidden: each one is a decode call with no data. */
public final class JsonKeys {
    private JsonKeys() {
    }

    public static String get(int index) {
        // The index is ignored, so every index gives the same result.
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }
}
