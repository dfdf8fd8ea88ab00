// Stand-in for com.android.billingclient.api.Purchase (Play Billing, AAR only), under its
// obfuscated names: a = getOrderId, b = getOriginalJson, c = getProducts, d = getPurchaseState,
// e = getPurchaseToken, f = getSignature, g = isAcknowledged.
// Only BillingClient.ownForTest makes one. Its signature is the store's own (BillingClient.sign),
// which the app's hidden public key cannot verify.
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

public final class Purchase {
    static final int PURCHASED = 1;

    private final String orderId;
    private final String productId;
    private final String purchaseToken;
    private final long purchaseTime;
    private final boolean acknowledged;

    Purchase(String orderId, String productId, String purchaseToken, long purchaseTime, boolean acknowledged) {
        this.orderId = orderId;
        this.productId = productId;
        this.purchaseToken = purchaseToken;
        this.purchaseTime = purchaseTime;
        this.acknowledged = acknowledged;
    }

    Purchase acknowledged() {
        return new Purchase(orderId, productId, purchaseToken, purchaseTime, true);
    }

    public String a() {
        return orderId;
    }

    public String b() {
        try {
            return new JSONObject()
                    .put("orderId", orderId)
                    .put("productIds", new JSONArray().put(productId))
                    .put("purchaseTime", purchaseTime)
                    .put("purchaseToken", purchaseToken)
                    .put("acknowledged", acknowledged)
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public List<String> c() {
        return Collections.singletonList(productId);
    }

    public int d() {
        // Always PURCHASED; the library reads the state from the purchase data and can report
        // PENDING.
        return PURCHASED;
    }

    public String e() {
        return purchaseToken;
    }

    public String f() {
        // Computed on each call; the library returns the signature Play delivered with the
        // purchase.
        return BillingClient.sign(b());
    }

    public boolean g() {
        return acknowledged;
    }
}
