// Stand-in for com.android.billingclient.api.BillingClientStateListener (Play Billing, AAR only),
// under its obfuscated names: a = onBillingSetupFinished, b = onBillingServiceDisconnected.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void a(BillingResult billingResult);

    void b();
}
