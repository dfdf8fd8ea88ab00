package com.tencent.beacon.base.util;

/** The app's distribution channel; this app is built without one. */
public final class ChannelUtil {
    private ChannelUtil() {
    }

    public static String getChannelId() {
        return "";
    }
}
