package app.nio;

import util.Preconditions;

import java.nio.Buffer;

public final class BufferReleaseKt {
    public static final void release(Buffer buffer) {
        Preconditions.checkParameterNotNull(buffer, "<this>");
        if (buffer instanceof RecordStore) {
            ((RecordStore) buffer).release();
        }
    }

}
