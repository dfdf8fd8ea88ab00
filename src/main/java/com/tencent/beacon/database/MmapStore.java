/*
 * Keeps a key-value map as a JSONObject in memory and persists it, encrypted, in a memory-mapped
 * file opened through open(). On construction, load() maps the file and either marks it fresh or
 * reads the size-prefixed payload after a 10-byte header, decrypts it and parses it into data.
 * Every mutation (put, putSet, remove, clear) changes data and then submits the shared FlushTask
 * through TaskScheduler, wrapped in LockedRunnable. The package-level accessors give that task the
 * lock, map, channel and length it works on. Reads and writes of data are guarded by lock so they
 * do not interleave with the flush task.
 */
package com.tencent.beacon.database;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.beacon.base.net.connectivity.CipherUtil;
import com.tencent.beacon.base.util.ErrorReporter;
import com.tencent.beacon.base.util.LogUtil;
import com.tencent.beacon.base.util.StringValidator;
import com.tencent.beacon.report.TaskScheduler;
import com.tencent.beacon.report.RealtimeReporter;
import com.tencent.beacon.appinfo.DeviceProfile;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import decoder.StringDecoder;

/**
 * 内存映射文件读取类
 */
public class MmapStore {
    /**
     * Channel of the backing file; every mapping in load() and remap() is taken from it.
     */
    private FileChannel channel;
    /**
     * Current mapped size in bytes; load() resets it to 4 for a fresh file, and the flush task can
     * change it through setLength().
     */
    private long length;
    private MappedByteBuffer mappedBuffer;
    /**
     * Live key-value state; starts empty and stays empty if the stored payload cannot be read,
     * decrypted or parsed.
     */
    private JSONObject data;
    /**
     * Created lazily by getFlushTask() and reused for every submit, so all flushes share one task
     * instance.
     */
    private Runnable flushTask;
    private boolean closed;
    private final Object lock = new Object();
    /**
     * Set by load() when the file is too short to hold a header, i.e. 10 bytes or fewer.
     */
    private boolean fresh;

    /**
     * 构造方法，打开本地文件
     */
    private MmapStore(File file) throws IOException {
        data = new JSONObject();
        final RandomAccessFile raf = new RandomAccessFile(file, StringDecoder.decode(new byte[]{}, new byte[]{}));
        channel = raf.getChannel();
        // Length is read before load() because load() decides from it whether the file is fresh.
        this.length = raf.length();
        LogUtil.debug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + this.length);
        load();
    }

    // 供刷新任务访问内部状态
    Object getLock() {
        return lock;
    }

    JSONObject getData() {
        return data;
    }

    long getLength() {
        return length;
    }

    MappedByteBuffer getMappedBuffer() {
        return mappedBuffer;
    }

    FileChannel getChannel() {
        return channel;
    }

    long setLength(long length) {
        this.length = length;
        return length;
    }

    void remapBuffer(long size) throws IOException {
        remap(size);
    }

    private void load() throws IOException {
        // A file of 10 bytes or fewer cannot hold the header plus any payload, so it is treated as
        // new and only a 4-byte mapping is made.
        if (length <= 10) {
            fresh = true;
            length = 4;
        }
        mappedBuffer = channel.map(FileChannel.MapMode.READ_WRITE, 0, length);
        mappedBuffer.rewind();
        if (fresh) {
            // Writes a size of 1 at offset 0; readPayload() rejects sizes of 1 or less, so the
            // next load sees no payload rather than garbage.
            mappedBuffer.putInt(0, 1);
            // Schedules an initial flush so the fresh file is written with the current (empty)
            // data.
            submit(getFlushTask());
        } else {
            byte[] payload = readPayload(mappedBuffer);
            // No valid payload: data keeps the empty JSONObject from the constructor.
            if (payload == null) {
                return;
            }
            try {
                byte[] decrypted = decrypt(payload);
                String jsonStr = new String(decrypted, StringDecoder.decode(new byte[]{}, new byte[]{}));
                data = new JSONObject(jsonStr);
            } catch (Exception e) {
                LogUtil.debug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + e.getMessage());
                RealtimeReporter.getInstance().report(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + e.getMessage() + StringDecoder.decode(new byte[]{}, new byte[]{}) + length, e);
            }
            LogUtil.debug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + data.toString());
        }

    }

    private Runnable getFlushTask() {
        if (flushTask == null) {
            flushTask = new FlushTask(this);
        }
        return flushTask;
    }

    /**
     * 打开文件
     *
     * @param context 应用程序context
     * @param id      文件名
     * @throws IOException 捕获到异常时会直接往上抛出，由调用方捕获
     */
    public static MmapStore open(Context context, String id) throws IOException {
        //创建文件存放目录
        File dir = new File(context.getFilesDir(), StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (!dir.exists()) {
            boolean result = dir.mkdirs();
            if (!result) {
                ErrorReporter.report(StringDecoder.decode(new byte[]{}, new byte[]{}) + dir.getName() + StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        }
        // Appends a fixed suffix to the id, so the caller passes only the base name of the file
        // inside the created directory.
        id += StringDecoder.decode(new byte[]{}, new byte[]{});
        File file = new File(dir, id);
        return new MmapStore(file);
    }

    /**
     * 解码数据
     */
    public static byte[] decrypt(byte[] contentByteArray) {
        // Keys are tried in turn: the fixed key first, then the device Android ID, then a final
        // key, returning the first non-null result or null when all fail.
        byte[] result = decryptWithKey(contentByteArray, StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (result != null) {
            return result;
        }
        RealtimeReporter.getInstance().report(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        result = decryptWithKey(contentByteArray, DeviceProfile.getInstance().getAndroidId());
        if (result != null) {
            return result;
        }
        return decryptWithKey(contentByteArray, "");
    }

    private static byte[] decryptWithKey(byte[] contentByteArray, String key) {
        byte[] result = null;
        try {
            // Type 3 selects the cipher in CipherUtil; any Throwable is logged and reported and
            // turns into a null result, which lets decrypt() move on to its next key.
            result = CipherUtil.decryptByType(3, key, contentByteArray);
        } catch (Throwable e) {
            LogUtil.error(e);
            RealtimeReporter.getInstance().report(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), e);
        }
        return result;
    }

    /**
     * 加密数据
     */
    public static byte[] encrypt(byte[] contentByteArray) throws Exception {
        // Uses the same type and fixed key as the first decrypt attempt, so data written here is
        // read back on that first try.
        return CipherUtil.encryptByType(3, StringDecoder.decode(new byte[]{}, new byte[]{}), contentByteArray);
    }

    /**
     * 私有方法，判断数据是否正常
     *
     * @param buffer 需要读取数据的byte缓存
     * @return 符合协议的byte数组
     */
    private byte[] readPayload(ByteBuffer buffer) {
        // The first int of the mapping is the payload size; the payload itself starts at offset
        // 10.
        int dataSize = buffer.getInt(0);

        // Sizes above 2097152 (2 MiB) or of 1 and below are rejected. Example: capacity 110 and
        // size 100 gives 110 - 10 = 100 >= 100, so bytes 10 to 109 are read; a size of 101 returns
        // null.
        if (dataSize <= 1 || dataSize > 2097152) {
            return null;
        } else if (buffer.capacity() - 10 >= dataSize) {
            buffer.position(10);
            byte[] data = new byte[dataSize];
            buffer.get(data, 0, data.length);
            return data;
        } else {
            return null;
        }

    }

    public synchronized void put(String key, Object value) {
        if (isClosed()) return;
        try {
            Object oldValue = readValue(key);
            // Skips the write and the flush when the stored value already equals the new one.
            if (oldValue != null && oldValue.equals(value)) return;
            if (value instanceof String) {
                // Empty strings and strings that StringValidator rejects are dropped silently, so
                // they never reach data or the file.
                if (TextUtils.isEmpty((String) value)) return;
                if (!StringValidator.isValid((String) value)) {
                    LogUtil.warn(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    return;
                }
            }
            synchronized (lock) {
                data.put(key, value);
            }
            // The flush runs asynchronously; put returns before the file is updated.
            submit(getFlushTask());
        } catch (Exception e) {
            RealtimeReporter.getInstance().report(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), e);
            LogUtil.warn(StringDecoder.decode(new byte[]{}, new byte[]{}) + e.getMessage());
        }
    }

    /**
     * 获取key值对应的值
     *
     * @param key key
     * @param def 如果key不存在，返回的默认值
     * @return 对应key的值
     */
    public synchronized <T> T get(String key, T def) {
        if (isClosed()) return def;
        Object value = readValue(key);
        if (value != null) {
            // JSON parsing may give back an Integer for a stored long, so a Long default makes the
            // result a long. Example: stored 5 and def 0L returns 5L.
            if (def instanceof Long && value instanceof Number) {
                value = ((Number) value).longValue();
            }
            // The cast is unchecked, so the default should have the same type as the stored value.
            return (T) value;
        }
        return def;
    }

    /**
     * 存入Set
     *
     * @param key key
     * @param set set
     */
    public synchronized <T> void putSet(String key, Set<T> set) {
        if (isClosed()) return;
        try {
            JSONObject jsonObject = new JSONObject();
            Iterator<T> iterator = set.iterator();
            // Elements are stored under their index as a string key. Example: a set of a and b
            // becomes {"0":"a","1":"b"}.
            for (int i = 0; i < set.size(); i++) {
                if (iterator.hasNext()) {
                    T t = iterator.next();
                    jsonObject.put(String.valueOf(i), t);
                }
            }
            // Goes through put(), so the same closed check and flush apply; the nested call on
            // this monitor is allowed because synchronized locks are re-entrant.
            put(key, jsonObject);
        } catch (JSONException e) {
            LogUtil.error(e);
            RealtimeReporter.getInstance().report(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), e);
        }
    }

    /**
     * 获取Set
     *
     * @param key key
     * @param set 默认set
     */
    public synchronized <T> Set<T> getSet(String key, Set<T> set) {
        if (isClosed()) return set;
        try {
            Set<T> s = new HashSet<>();
            JSONObject jsonObject;
            synchronized (lock) {
                // A missing key makes getJSONObject throw, which ends in the catch below and
                // returns the default set.
                jsonObject = data.getJSONObject(key);
            }
            if (jsonObject != null) {
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String k = iterator.next();
                    T t = (T) jsonObject.get(k);
                    s.add(t);
                }
            }
            // A stored but empty set is also answered with the caller's default.
            return s.isEmpty() ? set : s;
        } catch (JSONException e) {
            RealtimeReporter.getInstance().report(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), e);
            LogUtil.warn(StringDecoder.decode(new byte[]{}, new byte[]{}) + e.getMessage());
            return set;
        }
    }

    /**
     * 删除相应key的值
     *
     * @param key key
     */
    public synchronized void remove(String key) {
        synchronized (lock) {
            data.remove(key);
        }
        submit(getFlushTask());
    }

    /**
     * 重新为map赋值
     *
     * @param bufferPos 分配的长度
     * @throws IOException IOException
     */
    private void remap(long bufferPos) throws IOException {
        // The same 2 MiB limit as readPayload() applies, so a file is never mapped larger than a
        // payload that load() would accept.
        if (bufferPos > 2097152)
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, new byte[]{}));
        mappedBuffer.rewind();
        // Maps the region again from offset 0 with the new size; the old buffer object is replaced
        // and is no longer used here.
        this.mappedBuffer = channel.map(FileChannel.MapMode.READ_WRITE, 0, bufferPos);
    }

    private Object readValue(String key) {
        Object value = null;
        try {
            synchronized (lock) {
                // JSONObject.get throws for an unknown key; the catch turns that into a null
                // return, which put() and get() treat as absent.
                value = data.get(key);
            }
        } catch (Exception e) {
            LogUtil.debug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + key);
        }
        return value;
    }

    private boolean isClosed() {
        if (closed) {
            LogUtil.debug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            return true;
        }
        return false;
    }

    /**
     * 获取所有的键值对
     *
     * @return 键值对
     */
    public Map<String, ?> getAll() {
        // Copies every entry into a new HashMap under the lock, so the caller gets a snapshot that
        // later changes to data do not affect.
        synchronized (lock) {
            if (data != null) {
                Iterator<String> iterator = data.keys();
                Map<String, Object> map = new HashMap<>();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    try {
                        Object o = data.get(key);
                        map.put(key, o);
                    } catch (JSONException e) {
                        LogUtil.error(e);
                    }
                }
                return map;
            }
            return null;
        }
    }

    private void submit(Runnable runnable) {
        // Every flush is wrapped in LockedRunnable together with this store before it reaches
        // TaskScheduler.
        TaskScheduler.getInstance().submit(new LockedRunnable(this, runnable));
    }

    public synchronized void clear() {
        // Replaces the whole map and schedules a flush, so the file ends up holding an empty
        // object.
        data = new JSONObject();
        submit(getFlushTask());
    }

    public boolean containsKey(String key) {
        synchronized (lock) {
            // Scans all keys one by one, so the cost grows with the number of entries.
            Iterator<String> iterator = data.keys();
            if (iterator != null) {
                while (iterator.hasNext()) {
                    if (key.equals(iterator.next())) {
                        return true;
                    }
                }
            }
            return false;
        }
    }
}
