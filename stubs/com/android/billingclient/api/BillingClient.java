// Plain stand-in for the unavailable Google Play Billing library (1.x API).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Answers as a store where nothing was bought: setup succeeds, no purchases are owned, no product
 * has details and every purchase flow ends cancelled. Callbacks are posted to the main looper,
 * never run inside the call. Only offerProductForTesting changes this.
 */
public class BillingClient {

    public @interface BillingResponse {
        int OK = 0;
        int USER_CANCELED = 1;
    }

    public @interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
    }

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    // Offered products (sku to price) and owned skus, for the whole process.
    private static final Map<String, String> sOffered = new LinkedHashMap<>();
    private static final Set<String> sOwned = new HashSet<>();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener mListener;
    private boolean mReady;

    private BillingClient(PurchasesUpdatedListener listener) {
        mListener = listener;
    }

    /**
     * For tests only; main code never calls it. Offers a product at the given price: its details
     * are returned from then on, and a purchase flow for it succeeds and makes it owned for the
     * rest of the process.
     */
    public static void offerProductForTesting(String sku, String price) {
        sOffered.put(sku, price);
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(final BillingClientStateListener listener) {
        mHandler.post(() -> {
            mReady = true;
            listener.onBillingSetupFinished(BillingResponse.OK);
        });
    }

    public boolean isReady() {
        return mReady;
    }

    public void endConnection() {
        mReady = false;
    }

    public int isFeatureSupported(String feature) {
        return BillingResponse.OK;
    }

    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        final String sku = params.sku;
        mHandler.post(() -> {
            if (sOffered.containsKey(sku)) {
                sOwned.add(sku);
                List<Purchase> purchases = new ArrayList<>();
                purchases.add(new Purchase(sku));
                mListener.onPurchasesUpdated(BillingResponse.OK, purchases);
            } else {
                mListener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
            }
        });
        return BillingResponse.OK;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> purchases = new ArrayList<>();
        for (String sku : sOwned) {
            purchases.add(new Purchase(sku));
        }
        return new Purchase.PurchasesResult(BillingResponse.OK, purchases);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skusList) {
            if (sOffered.containsKey(sku)) {
                details.add(new SkuDetails(sku, sOffered.get(sku)));
            }
        }
        mHandler.post(() -> listener.onSkuDetailsResponse(BillingResponse.OK, details));
    }

    public static class Builder {

        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
