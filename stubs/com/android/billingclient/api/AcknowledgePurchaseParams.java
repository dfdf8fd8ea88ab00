// Stand-in for com.android.billingclient.api.AcknowledgePurchaseParams (Play Billing, AAR only),
// under its obfuscated names: b() = newBuilder, Builder.b = setPurchaseToken, Builder.a = build.
package com.android.billingclient.api;

public final class AcknowledgePurchaseParams {
    final String purchaseToken;

    private AcknowledgePurchaseParams(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public static Builder b() {
        return new Builder();
    }

    public static final class Builder {
        private String purchaseToken;

        public Builder b(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        public AcknowledgePurchaseParams a() {
            // No null check; the library's build throws IllegalArgumentException without a token.
            return new AcknowledgePurchaseParams(purchaseToken);
        }
    }
}
