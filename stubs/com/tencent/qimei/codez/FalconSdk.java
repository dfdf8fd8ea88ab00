// Stand-in for the Falcon device-risk SDK (an outside binary SDK that is not here). It keeps the
// user info it is given and says it is not available: init and report answer false, the version is empty.
package com.tencent.qimei.codez;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class FalconSdk {
    private static final FalconSdk INSTANCE = new FalconSdk();
    /** The user info given, by type. */
    public final Map<String, String> userInfo = new ConcurrentHashMap<>();

    public static FalconSdk getInstance() {
        return INSTANCE;
    }

    public String getVersion() {
        return "";
    }

    public FalconSdk setUserInfo(String type, String value) {
        userInfo.put(type, value == null ? "" : value);
        return this;
    }

    public boolean init(String sdkKey) {
        return false;
    }

    public boolean report() {
        return false;
    }
}
