// Stand-in for com.android.billingclient.api.BillingFlowParams (Play Billing, AAR only), under
// its obfuscated names: a() = newBuilder, Builder.b = setProductDetailsParamsList, Builder.a =
// build; ProductDetailsParams.a() = newBuilder, its Builder .c = setProductDetails,
// .b = setOfferToken, .a = build.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class BillingFlowParams {
    final List<ProductDetailsParams> productDetailsParams;

    private BillingFlowParams(List<ProductDetailsParams> productDetailsParams) {
        this.productDetailsParams = productDetailsParams;
    }

    public static Builder a() {
        return new Builder();
    }

    public static final class Builder {
        private final List<ProductDetailsParams> list = new ArrayList<>();

        public Builder b(List<ProductDetailsParams> productDetailsParams) {
            list.clear();
            list.addAll(productDetailsParams);
            return this;
        }

        public BillingFlowParams a() {
            // No check for an empty list here; the library's build throws IllegalArgumentException
            // when no product details are given.
            return new BillingFlowParams(new ArrayList<>(list));
        }
    }

    public static final class ProductDetailsParams {
        final ProductDetails productDetails;
        final String offerToken;

        private ProductDetailsParams(ProductDetails productDetails, String offerToken) {
            this.productDetails = productDetails;
            this.offerToken = offerToken;
        }

        public static Builder a() {
            return new Builder();
        }

        public static final class Builder {
            private ProductDetails productDetails;
            private String offerToken;

            public Builder c(ProductDetails productDetails) {
                this.productDetails = productDetails;
                return this;
            }

            public Builder b(String offerToken) {
                this.offerToken = offerToken;
                return this;
            }

            public ProductDetailsParams a() {
                // No checks; the library's build requires product details, and an offer token for
                // subscriptions.
                return new ProductDetailsParams(productDetails, offerToken);
            }
        }
    }
}
