// Stand-in for com.android.billingclient.api.ProductDetails (Play Billing, AAR only), under its
// obfuscated names: b() = getProductId, d() = getSubscriptionOfferDetails; offer a() =
// getOfferToken, b() = getPricingPhases; phases a() = getPricingPhaseList; phase b() =
// getPriceAmountMicros, c() = getPriceCurrencyCode.
// This store keeps no price list: the details of a product carry its id and no offers
// (d() is null, as Play gives for a product without subscription offers).
package com.android.billingclient.api;

import java.util.List;

public final class ProductDetails {
    private final String productId;

    ProductDetails(String productId) {
        this.productId = productId;
    }

    public String b() {
        return productId;
    }

    public List<SubscriptionOfferDetails> d() {
        return null;
    }

    public static final class SubscriptionOfferDetails {
        private final String offerToken;
        private final PricingPhases pricingPhases;

        private SubscriptionOfferDetails(String offerToken, PricingPhases pricingPhases) {
            this.offerToken = offerToken;
            this.pricingPhases = pricingPhases;
        }

        public String a() {
            return offerToken;
        }

        public PricingPhases b() {
            return pricingPhases;
        }
    }

    public static final class PricingPhases {
        private final List<PricingPhase> list;

        private PricingPhases(List<PricingPhase> list) {
            this.list = list;
        }

        public List<PricingPhase> a() {
            return list;
        }
    }

    public static final class PricingPhase {
        private final long priceMicros;
        private final String currencyCode;

        private PricingPhase(long priceMicros, String currencyCode) {
            this.priceMicros = priceMicros;
            this.currencyCode = currencyCode;
        }

        public long b() {
            return priceMicros;
        }

        public String c() {
            return currencyCode;
        }
    }
}
