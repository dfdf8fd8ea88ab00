package com.tencent.beacon.base.net.request;

import com.tencent.beacon.base.net.NetError;
import com.tencent.beacon.base.net.NetException;

/** Receives the reply of a request, or why it failed. */
public interface ResponseCallback<T> {
    void onResponse(T response) throws NetException;

    void onError(NetError error);
}
