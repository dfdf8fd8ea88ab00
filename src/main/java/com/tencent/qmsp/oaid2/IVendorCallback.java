/*
 * One call per query: a success flag, a message and the OAID obtained.
 */
package com.tencent.qmsp.oaid2;

/**
 * 厂商 OAID 服务的查询结果回调
 */
public interface IVendorCallback {
    void onResult(boolean success, String message, String oaid);
}
