package io.stream;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

/**
 * 接收器
 */
public interface Sink extends Closeable, Flushable {
    /**
     * 从源Buffer中获取，写入到接收器中
     *
     * @param source    源buffer
     * @param byteCount 要写入的字节数
     * @throws IOException 可能会有写入异常抛出
     */
    void write(okio.Buffer source, long byteCount) throws IOException;

    /**
     * 刷新缓冲区
     */
    @Override
    void flush() throws IOException;

    /**
     * 超时时间
     *
     * @return 配置超时时间
     */
    okio.Timeout timeout();

    /**
     * 关闭流
     */
    @Override
    void close() throws IOException;
}
