// Plain stand-in for the unavailable Google Play Billing library (1.x API).
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the sku list and type in package-private fields with no getters, unlike the library class,
 * which exposes them.
 */
public class SkuDetailsParams {

    List<String> skusList = new ArrayList<>();
    String skuType;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        private final SkuDetailsParams params = new SkuDetailsParams();

        public Builder setSkusList(List<String> skusList) {
            params.skusList = new ArrayList<>(skusList);
            return this;
        }

        public Builder setType(String type) {
            params.skuType = type;
            return this;
        }

        public SkuDetailsParams build() {
            return params;
        }
    }
}
