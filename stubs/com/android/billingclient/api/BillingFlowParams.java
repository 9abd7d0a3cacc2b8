// Plain stand-in for the unavailable Google Play Billing library (1.x API).
package com.android.billingclient.api;

/**
 * Keeps the sku and type in package-private fields with no getters, unlike the library class,
 * which exposes them.
 */
public class BillingFlowParams {

    String sku;
    String skuType;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSku(String sku) {
            params.sku = sku;
            return this;
        }

        public Builder setType(String type) {
            params.skuType = type;
            return this;
        }

        public BillingFlowParams build() {
            return params;
        }
    }
}
