/*
 * Gets the active network from the system connectivity service, using the context held by
 * DependencyHolder, and reports whether it is connected. A missing context, a missing service or a
 * permission failure each ends in null, which isNetworkConnected treats as offline.
 */
package com.tencent.qimei.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.qimei.dependency.DependencyHolder;
import com.tencent.qimei.logging.Logger;

import decoder.StringDecoder;

/**
 * 网络工具类
 */
public final class NetworkUtils {

    public static NetworkInfo getActiveNetworkInfo() {
        Context context = DependencyHolder.getInstance().getContext();
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (cm == null) {
            return null;
        }
        try {
            return cm.getActiveNetworkInfo();
        } catch (SecurityException e) {
            e.printStackTrace();
            Logger.error(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        return null;
    }

    /**
     * 判断网络是否可用
     */
    public static boolean isNetworkConnected() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
