package io.stream;

import java.nio.charset.StandardCharsets;

import java.nio.charset.Charset;

public final class Utf8 {
    public static final byte[] toUtf8ByteArray(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        return bytes;
    }

    public static final String toUtf8String(byte[] bytes) {
        Charset charset = StandardCharsets.UTF_8;
        return new String(bytes, charset);
    }
}
