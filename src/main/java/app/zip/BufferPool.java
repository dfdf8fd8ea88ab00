/*
 * Keeps a small shared stack of byte buffers so that copy loops can reuse them.
 */
package app.zip;

import java.util.ArrayDeque;

/** Reuses copy buffers. */
public final class BufferPool {
    private static final BufferPool instance = new BufferPool();
    private final ArrayDeque<byte[]> free = new ArrayDeque<>();

    public static BufferPool getInstance() {
        return instance;
    }

    public synchronized byte[] obtain(int size) {
        // Only the most recently released buffer is tried: obtain(4096) after release of a
        // 4096-byte buffer returns that buffer, while a too-small one is passed over and a new
        // array is made.
        byte[] buffer = free.poll();
        return buffer != null && buffer.length >= size ? buffer : new byte[size];
    }

    public synchronized void release(byte[] buffer) {
        // The pool holds at most four buffers; any further released buffers are left to the
        // garbage collector.
        if (buffer != null && free.size() < 4) {
            free.push(buffer);
        }
    }
}
