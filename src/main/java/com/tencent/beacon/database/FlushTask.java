package com.tencent.beacon.database;

import com.tencent.beacon.base.util.LogUtil;

import java.nio.MappedByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Writes the store's JSON to its mapped file: encrypted payload at offset 10, its length as an int
 * at 0; the mapping grows when the payload no longer fits.
 */
final class FlushTask implements Runnable {
    private final MmapStore store;

    FlushTask(MmapStore store) {
        this.store = store;
    }

    @Override
    public void run() {
        synchronized (store.getLock()) {
            try {
                byte[] json = store.getData().toString().getBytes(StandardCharsets.UTF_8);
                byte[] payload = MmapStore.encrypt(json);
                if (payload == null) {
                    return;
                }
                int length = payload.length;
                if (length + 10 > store.getLength()) {
                    store.remapBuffer(store.setLength(length + 10));
                }
                MappedByteBuffer buffer = store.getMappedBuffer();
                buffer.putInt(0, length);
                buffer.position(10);
                buffer.put(payload);
                buffer.force();
            } catch (Exception e) {
                LogUtil.error(e);
            }
        }
    }
}
