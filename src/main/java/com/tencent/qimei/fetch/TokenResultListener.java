/*
 * Reports a device result back to its TokenRequester: each result is logged with the owner's app
 * key, then the owner fetches, dispatches and finishes its token request.
 */
package com.tencent.qimei.fetch;

import decoder.StringDecoder;

import com.tencent.qimei.device.ResultListener;
import com.tencent.qimei.logging.Logger;

public class TokenResultListener implements ResultListener {

    public final TokenRequester owner;

    public TokenResultListener(TokenRequester requester) {
        this.owner = requester;
    }

    @Override
    public void onResult(int result) {
        Logger.info(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), TokenRequester.getAppKey(this.owner), result);
        // The calls keep this order, so dispatch and finish run only after getToken returns.
        this.owner.getToken();
        TokenRequester.dispatchToken(this.owner);
        TokenRequester.finishTokenRequest(this.owner);
    }
}
