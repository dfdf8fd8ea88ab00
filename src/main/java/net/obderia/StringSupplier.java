package net.obderia;

import java.io.IOException;

public interface StringSupplier {
    /**
     * @return 读取的文本
     * @throws IOException IO异常
     */
    String readText() throws IOException;
}
