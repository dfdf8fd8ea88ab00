/*
 * Runnable that, when run, reports CODE_TIMEOUT through a once-only wrapper around the cache. The
 * timeout is dropped if a real result for that cache has already been delivered.
 */
package com.tencent.qimei.device2;

import com.tencent.qimei.device.ResultListener;

/**
 * 设备信息请求超时：尚未回调时以超时码回调
 */
public class TimeoutTask implements Runnable {
    public static final int CODE_TIMEOUT = -1;
    public final DeviceInfoListener once;

    public TimeoutTask(DeviceInfoCache cache, ResultListener listener) {
        this.once = new DeviceInfoListener(cache, listener);
    }

    @Override
    public void run() {
        once.onResult(CODE_TIMEOUT);
    }
}
