/*
 * Writes the file's JSON back to disk. It serializes and encrypts the data under the data lock,
 * grows the mapping if needed, then writes the length and the bytes and forces them to storage.
 */
package com.tencent.qimei.storage;

import com.tencent.qimei.logging.Logger;

import org.json.JSONObject;

import java.nio.MappedByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * 把内存中的 JSON 加密后写回映射文件：前 4 字节为长度，数据从第 10 字节开始
 */
public class StorageReloadTask implements Runnable {
    public static final int HEADER_SIZE = 10;
    public final MappedJsonFile file;

    public StorageReloadTask(MappedJsonFile file) {
        this.file = file;
    }

    @Override
    public void run() {
        try {
            byte[] bytes;
            // Only the read and the encryption hold the lock; the buffer write happens outside it.
            synchronized (MappedJsonFile.getDataLock(file)) {
                JSONObject data = MappedJsonFile.getData(file);
                bytes = MappedJsonFile.encryptBytes(file, data.toString().getBytes(StandardCharsets.UTF_8));
            }
            int len = bytes.length;
            // For example, 100 encrypted bytes need 110; a size of 108 is resized to 110 before
            // the write.
            if (MappedJsonFile.getSize(file) < len + HEADER_SIZE) {
                MappedJsonFile.resize(file, len + HEADER_SIZE);
                MappedJsonFile.setSize(file, len + HEADER_SIZE);
            }
            MappedByteBuffer buffer = MappedJsonFile.getBuffer(file);
            buffer.putInt(0, len);
            // Bytes 4 to 9 are left untouched; the data always starts at offset 10.
            buffer.position(HEADER_SIZE);
            buffer.put(bytes);
            buffer.force();
        } catch (Throwable t) {
            Logger.logThrowable(t);
        }
    }
}
