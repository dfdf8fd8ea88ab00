/*
 * A Runnable that, when run, initializes the SDK through HostInfo with the application context and
 * app key. It then asks the SDK instance for that key to fetch the Qimei and deliver it to the
 * given listener.
 */
package com.tencent.beacon.appinfo;

import android.content.Context;

import com.tencent.beacon.base.util.LogUtil;
import com.tencent.qimei.sdk.IAsyncQimeiListener;
import com.tencent.qimei.sdk.QimeiSDK;

import decoder.StringDecoder;

final class QimeiFetchTask implements Runnable {

    /**
     * The same key selects the SDK for initialization and for QimeiSDK.getInstance, so both steps
     * act on one instance.
     */
    public final String appKey;

    public final Context context;

    public final IAsyncQimeiListener listener;

    public QimeiFetchTask(String appKey, Context context, IAsyncQimeiListener listener) {
        this.appKey = appKey;
        this.context = context;
        this.listener = listener;
    }

    @Override // java.lang.Runnable
    public void run() {
        LogUtil.debug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), new Object[]{this.appKey});
        HostInfo.initQimeiSdk(this.context.getApplicationContext(), this.appKey);
        QimeiSDK.getInstance(this.appKey).getQimei(this.listener);
    }
}
