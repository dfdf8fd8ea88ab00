/*
 * Keeps a JSON object in a memory-mapped file. The first four bytes hold the payload length, and
 * the AES-encrypted payload starts at byte 10. load maps the file and decrypts the payload, trying
 * up to three keys. A file of ten bytes or less counts as new, and submit queues a
 * StorageReloadTask for it wrapped in a LockedTask. Reads go through getOr and getValue, and
 * static accessors give other storage classes the channel, buffer, size, data and dataLock.
 */
package com.tencent.qimei.storage;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

import com.tencent.qimei.crypto.AesUtil;
import com.tencent.qimei.device.DeviceInfo;
import com.tencent.qimei.executor.TaskExecutor;
import com.tencent.qimei.logging.Logger;
import com.tencent.qimei.util.StrictModeGuard;

import decoder.StringDecoder;

import org.json.JSONObject;

public class MappedJsonFile {

    public FileChannel channel;
    public MappedByteBuffer buffer;
    /**
     * File length at open; set to 4 for a new file and changed elsewhere through setSize.
     */
    public long size;
    public JSONObject data = new JSONObject();
    public boolean newFile;
    public boolean disabled;
    public Runnable reloadTask;
    /**
     * Guards reads of data in getValue; it is separate from the object monitor used by getOr and
     * LockedTask.
     */
    public final Object dataLock = new Object();

    public MappedJsonFile(File f) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(f, StringDecoder.decode(new byte[]{}, new byte[]{}));
        channel = raf.getChannel();
        size = raf.length();
        try {
            load();
        } catch (IOException e) {
            // Closes the file when loading fails so the handle does not leak; the exception still
            // reaches the caller.
            raf.close();
            throw e;
        }
    }

    public final void load() throws IOException {
        final int HEADER_SIZE = 10;
        // A file of 10 bytes or less cannot hold any payload, so it is started fresh with a 4-byte
        // mapping that only fits the length field.
        if (size <= HEADER_SIZE) {
            newFile = true;
            size = 4;
        }
        buffer = channel.map(FileChannel.MapMode.READ_WRITE, 0, size);
        buffer.rewind();

        if (newFile) {
            // Writes length 1, which readPayload rejects as too short, so a file that has not yet
            // been written reads as empty.
            buffer.putInt(0, 1);
            submit(getReloadTask());
            return;
        }

        byte[] encData = readPayload(buffer);
        if (encData == null) return;

        try {
            byte[] decData = decryptWithFallback(encData);
            // A decryption or parse failure leaves data unchanged (an empty object on first load)
            // and is only logged.
            data = new JSONObject(new String(decData, StringDecoder.decode(new byte[]{}, new byte[]{})));
        } catch (Exception e) {
            Logger.warn(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + e.getMessage());
        }
        Logger.warn(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + data.toString());
    }

    public final Runnable getReloadTask() {
        if (reloadTask == null) {
            reloadTask = new StorageReloadTask(this);
        }
        return reloadTask;
    }

    public final byte[] readPayload(ByteBuffer buffer) {
        final int MAX_SIZE = 2 * 1024 * 1024;
        final int HEADER_SIZE = 10;
        int len = buffer.getInt(0);
        // Example: len 100 needs a mapping of at least 110 bytes. A length of 0 or 1, a length
        // over 2 MiB, or a payload running past the mapped end returns null.
        if (len <= 1 || len > MAX_SIZE || buffer.capacity() <= HEADER_SIZE || buffer.capacity() < len + HEADER_SIZE) {
            return null;
        }
        buffer.position(HEADER_SIZE);
        byte[] data = new byte[len];
        buffer.get(data, 0, len);
        return data;
    }

    public final byte[] decryptWithFallback(byte[] encData) {
        // Tries a fixed decoded key, then the device's Android ID, then an empty key; the first
        // result that is not null wins.
        byte[] decData = decryptWithKey(encData, StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (decData != null) return decData;

        decData = decryptWithKey(encData, DeviceInfo.getInstance().getAndroidId());
        if (decData != null) return decData;

        return decryptWithKey(encData, "");
    }

    public final byte[] decryptWithKey(byte[] encData, String key) {
        try {
            // Any Throwable, including one from a wrong key, becomes null so the caller can try
            // the next key.
            return AesUtil.decrypt(encData, AesUtil.padKey(key).getBytes());
        } catch (Throwable e) {
            Logger.logThrowable(e);
            return null;
        }
    }

    public final byte[] encryptWithDefaultKey(byte[] data) throws Exception {
        return AesUtil.encrypt(data, AesUtil.padKey(StringDecoder.decode(new byte[]{}, new byte[]{})).getBytes());
    }

    public final void remapBuffer(long newSize) throws IOException {
        final int MAX_SIZE = 2 * 1024 * 1024;
        if (newSize > MAX_SIZE) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        buffer.rewind();
        // Mapping a READ_WRITE region beyond the end of the file grows the file to newSize.
        buffer = channel.map(FileChannel.MapMode.READ_WRITE, 0, newSize);
    }

    public synchronized <T> T getOr(String key, T defaultValue) {
        if (isDisabled()) {
            return defaultValue;
        }
        Object value = getValue(key);
        return value != null ? (T) value : defaultValue;
    }

    public final boolean isDisabled() {
        if (disabled) {
            Logger.warn(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            return true;
        }
        return false;
    }

    public static long getSize(MappedJsonFile mappedJsonFile) {
        return mappedJsonFile.size;
    }

    public static JSONObject getData(MappedJsonFile mappedJsonFile) {
        return mappedJsonFile.data;
    }

    public static MappedByteBuffer getBuffer(MappedJsonFile mappedJsonFile) {
        return mappedJsonFile.buffer;
    }

    public static long setSize(MappedJsonFile mappedJsonFile, long size) {
        mappedJsonFile.size = size;
        return mappedJsonFile.size;
    }

    public static void resize(MappedJsonFile mappedJsonFile, long size) throws IOException {
        mappedJsonFile.remapBuffer(size);
    }

    public static byte[] encryptBytes(MappedJsonFile mappedJsonFile, byte[] data) throws Exception {
        return mappedJsonFile.encryptWithDefaultKey(data);
    }

    public static Object getDataLock(MappedJsonFile mappedJsonFile) {
        return mappedJsonFile.dataLock;
    }

    public static FileChannel getChannel(MappedJsonFile mappedJsonFile) {
        return mappedJsonFile.channel;
    }

    /**
     * Wraps the task so it runs on the shared executor under this store's monitor and file lock.
     */
    public final void submit(Runnable task) {
        TaskExecutor.getInstance().execute(new LockedTask(this, task));
    }

    public final Object getValue(String key) {
        Object value = null;
        try {
            synchronized (this.dataLock) {
                // JSONObject.get throws when the key is absent; that exception is swallowed and
                // null is returned.
                value = this.data.get(key);
            }
        } catch (Exception e) {
            // ignore
        }
        return value;
    }

    public static MappedJsonFile open(Context context, String filename) throws IOException {
        // Uses a fixed subfolder of the app's files directory and creates it if needed; a failed
        // mkdirs is only reported.
        File qtDir = new File(context.getFilesDir(), StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (!qtDir.exists() && !qtDir.mkdirs()) {
            StrictModeGuard.reportViolation(StringDecoder.decode(new byte[]{}, new byte[]{}) + qtDir.getName() + StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        // The empty entry means the plain name; the candidates are tried in order and the first
        // existing file is used.
        String[] extensions = {"", StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{})};
        File file = null;
        boolean found = false;
        for (String ext : extensions) {
            String fileName = ext.equals("") ? filename + StringDecoder.decode(new byte[]{}, new byte[]{})
                    : filename + ext + StringDecoder.decode(new byte[]{}, new byte[]{}) + StringDecoder.decode(new byte[]{}, new byte[]{});
            file = new File(qtDir, fileName);
            if (file.exists()) {
                found = true;
                break;
            }
        }
        // If no candidate exists, falls back to the plain-name path, which the constructor then
        // opens.
        if (!found || file == null) {
            file = new File(qtDir, filename + StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        return new MappedJsonFile(file);
    }
}
