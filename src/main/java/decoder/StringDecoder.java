/*
 * Stateless static function, so any thread may call it.
 */
package decoder;

import java.nio.charset.StandardCharsets;

/**
 * The app's hidden-string lookup. It decodes nothing: a call with no data bytes gives "\uFFFD",
 * the replacement character (the value is hidden and equals no real text, so a check against it
 * fails closed); data bytes, where a call has them, come back as UTF-8 text. The key is unused.
 */
public final class StringDecoder {

    private StringDecoder() {
    }

    public static String decode(byte[] data, byte[] key) {
        // A null data array throws NullPointerException at the length check. Non-empty bytes that
        // are not valid UTF-8 become replacement characters.
        return data.length == 0 ? "\uFFFD" : new String(data, StandardCharsets.UTF_8);
    }
}
