/*
 * Allocates direct buffers in the platform's native byte order, either as raw bytes or as a float
 * view sized by element count. The float allocator goes through the byte allocator, so both share
 * the same ordering and limit setup.
 */
package app.nio;

import kotlin.jvm.internal.Intrinsics;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public final class BufferAllocatorKt {
    public static final int SIZE_OF_BYTE = 1;
    public static final int SIZE_OF_FLOAT = 4;

    public static final ByteBuffer allocateNativeBuffer(int size) {
        ByteBuffer buffer = ByteBuffer.allocateDirect(size * SIZE_OF_BYTE).order(ByteOrder.nativeOrder());
        ((Buffer) buffer).limit(buffer.capacity());
        Intrinsics.checkNotNullExpressionValue(buffer,
                "allocateDirect(size * Egloo.SIZE_OF_BYTE)\n        .order(ByteOrder.nativeOrder())\n        .also { it.limit(it.capacity()) }");
        return buffer;
    }

    public static final FloatBuffer allocateFloatBuffer(int size) {
        // Size counts floats, so 3 asks for 12 bytes. The float view takes the byte buffer's
        // native order and has a capacity of 3.
        FloatBuffer buffer = allocateNativeBuffer(size * SIZE_OF_FLOAT).asFloatBuffer();
        Intrinsics.checkNotNullExpressionValue(buffer, "byteBuffer(size * Egloo.SIZE_OF_FLOAT).asFloatBuffer()");
        return buffer;
    }

}
