// Stand-in for com.android.billingclient.api.BillingResult (Play Billing, AAR only): the
// response code of a billing call, read by its obfuscated name b() (getResponseCode).
package com.android.billingclient.api;

public final class BillingResult {
    static final int SERVICE_DISCONNECTED = -1;
    static final int OK = 0;
    static final int USER_CANCELED = 1;
    static final int DEVELOPER_ERROR = 5;
    static final int ITEM_NOT_OWNED = 8;

    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int b() {
        return responseCode;
    }
}
