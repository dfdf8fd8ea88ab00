/*
 * Wraps a ResultListener so that only the first result for a DeviceInfoCache gets through. The
 * once-only flag lives in the cache, not in this wrapper. Every wrapper around the same cache,
 * such as the one TimeoutTask builds, therefore shares it, and the first to fire wins.
 */
package com.tencent.qimei.device2;

import com.tencent.qimei.device.ResultListener;

/**
 * 设备信息结果：只在超时之前、且只回调一次
 */
public class DeviceInfoListener implements ResultListener {
    public final DeviceInfoCache cache;
    public final ResultListener listener;

    public DeviceInfoListener(DeviceInfoCache cache, ResultListener listener) {
        this.cache = cache;
        this.listener = listener;
    }

    @Override
    public void onResult(int code) {
        // The test and the set happen under the cache's lock, so two results arriving together
        // cannot both pass.
        synchronized (DeviceInfoCache.getLock(cache)) {
            if (DeviceInfoCache.isInitialized(cache)) {
                return;
            }
            DeviceInfoCache.setInitialized(cache, true);
        }
        // The listener is called outside the lock, so a slow listener does not hold up the other
        // path; a null listener still uses up the one result.
        if (listener != null) {
            listener.onResult(code);
        }
    }
}
