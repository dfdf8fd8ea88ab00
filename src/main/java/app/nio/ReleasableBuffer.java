/*
 * The owner calls release when finished with the buffer's memory.
 */
package app.nio;

/** A buffer that holds native memory of its own and frees it on {@link #release()}. */
public interface ReleasableBuffer {

    void release();
}
