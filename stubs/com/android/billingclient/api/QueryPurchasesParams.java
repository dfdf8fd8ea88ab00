// Stand-in for com.android.billingclient.api.QueryPurchasesParams (Play Billing, AAR only),
// under its obfuscated names: a() = newBuilder, Builder.b = setProductType, Builder.a = build.
package com.android.billingclient.api;

/**
 * build here accepts an unset product type, where Play Billing's build throws.
 */
public final class QueryPurchasesParams {
    final String productType;

    private QueryPurchasesParams(String productType) {
        this.productType = productType;
    }

    public static Builder a() {
        return new Builder();
    }

    public static final class Builder {
        private String productType;

        public Builder b(String productType) {
            this.productType = productType;
            return this;
        }

        public QueryPurchasesParams a() {
            return new QueryPurchasesParams(productType);
        }
    }
}
