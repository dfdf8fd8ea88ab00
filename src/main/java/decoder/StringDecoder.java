package decoder;

import java.nio.charset.StandardCharsets;

/**
 * The app's hidden-string lookup. It decodes nothing: the data bytes come back as UTF-8 text and
 * the key is left unused, so every hidden value is what its call site passes (mostly "").
 */
public final class StringDecoder {

    private StringDecoder() {
    }

    public static String decode(byte[] data, byte[] key) {
        return new String(data, StandardCharsets.UTF_8);
    }
}
