// Stand-in for com.android.billingclient.api.BillingClient (Play Billing, AAR only), under its
// obfuscated names: c(Context) = newBuilder, Builder.c = setListener, Builder.b =
// enablePendingPurchases, Builder.a = build; f = startConnection, a = acknowledgePurchase,
// b = launchBillingFlow, d = queryProductDetailsAsync, e = queryPurchasesAsync.
// It answers unpaid: it connects (OK); product details come back for each asked id, with no
// offers and no price; no purchase is owned; a purchase flow ends USER_CANCELED. Only a test's own
// ownForTest(productId) makes a purchase owned (purchased, acknowledged), which every purchase
// query then returns (the store records no product type). The store signs each purchase's data
// (SHA1withRSA) with a key of its own, made once per process, as Play signs with the app's key
// pair: the app's hidden public key does not match it. Callbacks come on the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class BillingClient {
    private static final List<Purchase> owned = new ArrayList<>();
    private static int orderCount;
    private static KeyPair storeKey;

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean connected;

    public interface AcknowledgePurchaseResponseListener {
        void a(BillingResult billingResult);
    }

    public interface ProductDetailsResponseListener {
        void a(BillingResult billingResult, List<ProductDetails> productDetailsList);
    }

    public interface PurchasesResponseListener {
        void a(BillingResult billingResult, List<Purchase> purchases);
    }

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder c(Context context) {
        // The context is ignored here; the library keeps it to connect to Play.
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder c(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder b() {
            return this;
        }

        /**
         * Builds without checks; Play Billing throws IllegalArgumentException when no listener is
         * set or pending purchases were not enabled.
         */
        public BillingClient a() {
            return new BillingClient(listener);
        }
    }

    /** Test hook: the account now owns productId (purchased, acknowledged). */
    public static synchronized void ownForTest(String productId) {
        orderCount++;
        owned.add(new Purchase("order-" + orderCount, productId, UUID.randomUUID().toString(),
                System.currentTimeMillis(), true));
    }

    /** Test hook: the account owns nothing again. */
    public static synchronized void resetForTest() {
        owned.clear();
        orderCount = 0;
    }

    /** The store's signature of a purchase's data, Base64. */
    static synchronized String sign(String data) {
        try {
            if (storeKey == null) {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(2048);
                storeKey = generator.generateKeyPair();
            }
            Signature signer = Signature.getInstance("SHA1withRSA");
            signer.initSign(storeKey.getPrivate());
            signer.update(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static synchronized List<Purchase> ownedPurchases() {
        return new ArrayList<>(owned);
    }

    private static synchronized boolean acknowledge(String purchaseToken) {
        for (int i = 0; i < owned.size(); i++) {
            if (owned.get(i).e().equals(purchaseToken)) {
                owned.set(i, owned.get(i).acknowledged());
                return true;
            }
        }
        return false;
    }

    public void f(BillingClientStateListener listener) {
        connected = true;
        mainHandler.post(() -> listener.a(new BillingResult(BillingResult.OK)));
    }

    public void a(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        int code = !connected ? BillingResult.SERVICE_DISCONNECTED
                : acknowledge(params.purchaseToken) ? BillingResult.OK : BillingResult.ITEM_NOT_OWNED;
        mainHandler.post(() -> listener.a(new BillingResult(code)));
    }

    public BillingResult b(Activity activity, BillingFlowParams params) {
        if (!connected) {
            return new BillingResult(BillingResult.SERVICE_DISCONNECTED);
        }
        if (params.productDetailsParams.isEmpty()) {
            return new BillingResult(BillingResult.DEVELOPER_ERROR);
        }
        mainHandler.post(() -> purchasesUpdatedListener.a(new BillingResult(BillingResult.USER_CANCELED), null));
        return new BillingResult(BillingResult.OK);
    }

    public void d(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        if (!connected) {
            mainHandler.post(() -> listener.a(new BillingResult(BillingResult.SERVICE_DISCONNECTED), new ArrayList<>()));
            return;
        }
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.products) {
            details.add(new ProductDetails(product.b()));
        }
        mainHandler.post(() -> listener.a(new BillingResult(BillingResult.OK), details));
    }

    public void e(QueryPurchasesParams params, PurchasesResponseListener listener) {
        if (!connected) {
            mainHandler.post(() -> listener.a(new BillingResult(BillingResult.SERVICE_DISCONNECTED), new ArrayList<>()));
            return;
        }
        List<Purchase> purchases = ownedPurchases();
        mainHandler.post(() -> listener.a(new BillingResult(BillingResult.OK), purchases));
    }
}
