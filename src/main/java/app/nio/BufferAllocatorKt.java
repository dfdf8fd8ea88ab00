package app.nio;

import util.Preconditions;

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
        Preconditions.checkExpressionNotNull(buffer,
                "allocateDirect(size * Egloo.SIZE_OF_BYTE)\n        .order(ByteOrder.nativeOrder())\n        .also { it.limit(it.capacity()) }");
        return buffer;
    }

    public static final FloatBuffer allocateFloatBuffer(int size) {
        FloatBuffer buffer = allocateNativeBuffer(size * SIZE_OF_FLOAT).asFloatBuffer();
        Preconditions.checkExpressionNotNull(buffer, "byteBuffer(size * Egloo.SIZE_OF_FLOAT).asFloatBuffer()");
        return buffer;
    }

}
