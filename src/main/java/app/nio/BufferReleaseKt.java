/*
 * Frees a buffer through ReleasableBuffer when it implements that type; any other buffer is left
 * untouched.
 */
package app.nio;

import kotlin.jvm.internal.Intrinsics;

import java.nio.Buffer;

public final class BufferReleaseKt {
    public static final void release(Buffer buffer) {
        Intrinsics.checkNotNullParameter(buffer, "<this>");
        if (buffer instanceof ReleasableBuffer) {
            ((ReleasableBuffer) buffer).release();
        }
    }

}
