/*
 * Holds a lazily created process-wide instance that keeps one codec of each packed format and
 * makes calls for both request kinds.
 */
package com.tencent.beacon.base.net;

import com.tencent.beacon.base.net.codec.PackageCodec;
import com.tencent.beacon.base.net.codec.PackageCodecV2;
import com.tencent.beacon.base.net.request.HttpRequest;
import com.tencent.beacon.base.net.request.NetCall;
import com.tencent.beacon.base.net.request.NetRequest;

/** Makes the calls of the SDK's requests and holds the codecs of its two packed formats. */
public final class NetManager {
    private static volatile NetManager instance;
    public final PackageCodecV2 eventConverters = PackageCodecV2.create();
    public final PackageCodec jceConverters = PackageCodec.create();

    private NetManager() {
    }

    public static NetManager getInstance() {
        // Double-checked locking: the volatile field makes a fully built instance visible to other
        // threads, so at most one instance is kept.
        if (instance == null) {
            synchronized (NetManager.class) {
                if (instance == null) {
                    instance = new NetManager();
                }
            }
        }
        return instance;
    }

    public NetCall newCall(NetRequest request) {
        // Exactly one of the two request arguments is non-null, and NetCall.execute picks its path
        // by checking the packed request first.
        return new NetCall(request, null);
    }

    public NetCall newCall(HttpRequest request) {
        return new NetCall(null, request);
    }
}
