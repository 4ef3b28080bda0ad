package com.android.billingclient.api;

import java.util.List;

/** Play Billing stand-in: which products to look up. */
public final class QueryProductDetailsParams {
    final List<Product> products;

    QueryProductDetailsParams(List<Product> products) {
        this.products = products;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private List<Product> products;

        public Builder setProductList(List<Product> list) {
            products = list;
            return this;
        }

        public QueryProductDetailsParams build() {
            return new QueryProductDetailsParams(products);
        }
    }

    public static final class Product {
        final String productId;

        Product(String productId) {
            this.productId = productId;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private String productId;

            public Builder setProductId(String id) {
                productId = id;
                return this;
            }

            /** The stand-in store sells one-time products ("inapp") only. */
            public Builder setProductType(String type) {
                return this;
            }

            public Product build() {
                // Builds with a null id or no type, where Play Billing's build throws when either
                // is missing.
                return new Product(productId);
            }
        }
    }
}
