// Stand-in for com.android.billingclient.api.PurchasesUpdatedListener (Play Billing, AAR only),
// under its obfuscated name: a = onPurchasesUpdated.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void a(BillingResult billingResult, List<Purchase> list);
}
