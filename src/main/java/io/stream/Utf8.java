/*
 * Converts between strings and byte arrays using UTF-8 explicitly, so results do not depend on the
 * platform default charset.
 */
package io.stream;

import java.nio.charset.StandardCharsets;

public final class Utf8 {
    public static final byte[] toUtf8ByteArray(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    public static final String toUtf8String(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
