package io.stream;

import java.io.Closeable;
import java.io.IOException;

public interface Source extends Closeable {

    /**
     * 从当前资源中读取数据
     *
     * @param sink      目标Buffer
     * @param byteCount 大小
     * @return 返回大小
     * @throws IOException 读写异常
     */
    long read(okio.Buffer sink, long byteCount) throws IOException;

    /**
     * 超时时间
     *
     * @return 配置类
     */
    okio.Timeout timeout();

    /**
     * 关闭读写顺，注意不要再次使用和读取
     *
     * @throws IOException 异常
     */
    @Override
    void close() throws IOException;
}
