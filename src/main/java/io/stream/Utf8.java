package io.stream;

import charset.Charsets;

import java.nio.charset.Charset;

public final class Utf8 {
    public static final byte[] toUtf8ByteArray(String text) {
        byte[] bytes = text.getBytes(Charsets.UTF_8);
        return bytes;
    }

    public static final String toUtf8String(byte[] bytes) {
        Charset charset = Charsets.UTF_8;
        return new String(bytes, charset);
    }
}
