/*
 * Single-method callback for asynchronous device-info requests that receives an int status code;
 * TimeoutTask reports -1 through it.
 */
package com.tencent.qimei.device;

/**
 * 异步设备信息请求的结果：0 表示成功
 */
public interface ResultListener {
    void onResult(int code);
}
