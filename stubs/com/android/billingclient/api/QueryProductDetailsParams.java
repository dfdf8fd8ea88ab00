// Stand-in for com.android.billingclient.api.QueryProductDetailsParams (Play Billing, AAR only),
// under its obfuscated names: a() = newBuilder, Builder.b = setProductList, Builder.a = build;
// Product.a() = newBuilder, Product.Builder.b = setProductId, .c = setProductType, .a = build,
// Product.b() = getProductId.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class QueryProductDetailsParams {
    final List<Product> products;

    private QueryProductDetailsParams(List<Product> products) {
        this.products = products;
    }

    public static Builder a() {
        return new Builder();
    }

    public static final class Builder {
        private final List<Product> products = new ArrayList<>();

        public Builder b(List<Product> products) {
            this.products.clear();
            this.products.addAll(products);
            return this;
        }

        public QueryProductDetailsParams a() {
            // No checks; the library's build rejects an empty list or products of mixed types with
            // IllegalArgumentException.
            return new QueryProductDetailsParams(new ArrayList<>(products));
        }
    }

    public static final class Product {
        private final String productId;
        private final String productType;

        private Product(String productId, String productType) {
            this.productId = productId;
            this.productType = productType;
        }

        public static Builder a() {
            return new Builder();
        }

        public String b() {
            return productId;
        }

        public static final class Builder {
            private String productId;
            private String productType;

            public Builder b(String productId) {
                this.productId = productId;
                return this;
            }

            public Builder c(String productType) {
                this.productType = productType;
                return this;
            }

            public Product a() {
                // No checks; the library requires both an id and a type.
                return new Product(productId, productType);
            }
        }
    }
}
