/*
 * Receives the asynchronously delivered Qimei result, logs it at debug level, and posts a
 * DispatchEvent with code 1 to the shared EventDispatcher.
 */
package com.tencent.beacon.appinfo;

import com.tencent.beacon.base.util.LogUtil;
import com.tencent.beacon.dispatch.DispatchEvent;
import com.tencent.beacon.dispatch.EventDispatcher;
import com.tencent.qimei.sdk.IAsyncQimeiListener;
import com.tencent.qimei.sdk.Qimei;

import decoder.StringDecoder;

final class QimeiDispatchListener implements IAsyncQimeiListener {
    public QimeiDispatchListener() {
    }

    @Override // com.tencent.qimei.sdk.IAsyncQimeiListener
    public void onQimeiDispatch(Qimei qimei) {
        LogUtil.debug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), new Object[]{qimei.toString()});
        // The Qimei value is not attached to the event; only the code 1 is posted.
        EventDispatcher.getInstance().post(new DispatchEvent(1));
    }
}
