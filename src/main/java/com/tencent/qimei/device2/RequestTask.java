/*
 * Runnable that starts a device-info request when an executor runs it, by calling
 * DeviceInfoCache.startRequest with the given listener.
 */
package com.tencent.qimei.device2;

import com.tencent.qimei.device.ResultListener;

/**
 * 在执行器线程上发起设备信息请求
 */
public class RequestTask implements Runnable {
    public final DeviceInfoCache cache;
    public final ResultListener listener;

    public RequestTask(DeviceInfoCache cache, ResultListener listener) {
        this.cache = cache;
        this.listener = listener;
    }

    @Override
    public void run() {
        DeviceInfoCache.startRequest(cache, listener);
    }
}
