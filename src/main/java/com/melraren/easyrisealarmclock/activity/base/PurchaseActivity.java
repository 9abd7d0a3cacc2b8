/*
 * Drives a Google Play billing session for an activity: onCreate builds the client and connects,
 * and a successful setup runs queryUserPurchases, which reads owned in-app items, records the
 * full-version unlock, then asks asynchronously for that product's price. The price callback ends
 * in onInAppQueryFinished, and so does most error handling, so subclasses are told when the query
 * is over. Purchases are launched with makePurchase and reported through onInAppPurchaseFinished.
 * Disconnects trigger limited reconnects, and onDestroy stops further work.
 */
package com.melraren.easyrisealarmclock.activity.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.melraren.easyrisealarmclock.R;
import com.melraren.easyrisealarmclock.utils.Preference;

import java.util.ArrayList;
import java.util.List;

/*
 * Base layer to handle google play purchases queries etc
 */

public abstract class PurchaseActivity extends BaseActivity implements BillingClientStateListener, PurchasesUpdatedListener, SkuDetailsResponseListener {

    /**
     * With the "<=" check in onBillingServiceDisconnected, counter values 0 through 3 each
     * reconnect, so up to four reconnects happen in a row before the error is shown.
     */
    public static final int TRIES_COUNT = 3;

    private BillingClient mBillingClient;
    /**
     * Reset to 0 only after a successful setup, so it counts consecutive disconnects.
     */
    private int mTriesCount;
    /**
     * Checked by startConnection and onBillingServiceDisconnected so that late callbacks after
     * onDestroy do not reconnect.
     */
    private boolean isDestroyed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The activity is its own purchases listener, so results of launchBillingFlow arrive in
        // onPurchasesUpdated.
        mBillingClient = BillingClient.newBuilder(this).setListener(this).build();
        startConnection();
    }

    private void startConnection() {
        // The error path passes true, so onInAppQueryFinished still runs and the subclass is not
        // left waiting.
        if (mBillingClient == null || isDestroyed || isFinishing()) {
            showError(true);
            return;
        }

        try {
            // The outcome arrives later in onBillingSetupFinished or onBillingServiceDisconnected.
            mBillingClient.startConnection(this);
        } catch (Exception e) {
            showError(true);
            e.printStackTrace();
        }
    }

    @Override
    public void onBillingSetupFinished(int responseCode) {
        // Success is judged by isReady, not by the response code passed in.
        if (mBillingClient.isReady()) {
            mTriesCount = 0;
            queryUserPurchases();
        } else {
            showError(true);
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        if (isDestroyed || isFinishing()) {
            return;
        }

        if (mTriesCount <= TRIES_COUNT) {
            mTriesCount++;
            startConnection();
        } else {
            showError(true);
        }
    }

    @Override
    public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
        // Only the full-version product id has its localized price string stored; any OK response,
        // even an empty list, finishes the query.
        if (isResponseOk(responseCode)) {
                for (SkuDetails details : skuDetailsList) {
                    if (details.getSku().equals("com.example.apps.easyrisealarmclock.full")) {
                        Preference.saveLastPrice(details.getPrice());
                    }
                }
            onInAppQueryFinished();
        } else {
            showError(true);
        }
    }

    protected void makePurchase(String productID) {
        // isConnected starts a reconnect when the client is not ready, so this purchase request is
        // dropped and has to be made again.
        if (!isConnected()) {
            return;
        }

        // showError(false) reports the problem without calling onInAppQueryFinished.
        if (!isResponseOk(mBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS))) {
            showError(false);
            return;
        }

        BillingFlowParams.Builder builder = BillingFlowParams.newBuilder().setSku(productID).setType(BillingClient.SkuType.SUBS);
        mBillingClient.launchBillingFlow(this, builder.build());
    }

    @Override
    public void onPurchasesUpdated(int responseCode, @Nullable List<Purchase> purchases) {
        // Only the first non-null purchase is reported as a success. A non-OK code, a null list or
        // a list without purchases falls through to the failure call.
        if(isResponseOk(responseCode)){
            if(purchases != null) {
                for (Purchase p : purchases) {
                    if (p != null) {
                        onInAppPurchaseFinished(true, p.getSku());
                        return;
                    }
                }
            }
        }

        onInAppPurchaseFinished(false, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set after super.onDestroy so that any later disconnect callback returns early.
        isDestroyed = true;
        if (mBillingClient != null && mBillingClient.isReady()) {
            mBillingClient.endConnection();
        }
    }

    private void queryUserPurchases() {
        if (!isConnected()) {
            return;
        }

        List<Purchase> purchasesList = new ArrayList<>();
        final Purchase.PurchasesResult result = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
        if(isResponseOk(result.getResponseCode())){
            purchasesList.addAll(result.getPurchasesList());
        } else {
            // After a failure the empty list is still synced, which changes nothing, and the price
            // query still runs.
            showError(false);
        }
        // The purchase flag is stored before the price query, whose callback fires
        // onInAppQueryFinished, so subclasses read an updated flag.
        syncInventory(purchasesList);
        querySkuDetails();
    }

    private void querySkuDetails() {
        if(!isConnected()){
            return;
        }

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        List<String> skuList = new ArrayList<>();
        skuList.add("com.example.apps.easyrisealarmclock.full");
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        mBillingClient.querySkuDetailsAsync(params.build(), this);
    }

    /**
     * Not a pure check: when the client is missing or not ready it also calls startConnection.
     */
    private boolean isConnected() {
        if (mBillingClient == null || !mBillingClient.isReady()) {
            startConnection();
            return false;
        }
        return true;
    }

    /**
     * Only sets the purchased flag when the full-version id is owned. It never clears the flag.
     */
    private void syncInventory(List<Purchase> purchasesList) {
        List<String> skuList = new ArrayList<>();

        for(Purchase purchase : purchasesList){
            skuList.add(purchase.getSku());
        }
        if (skuList.contains("com.example.apps.easyrisealarmclock.full")) {
            Preference.makePurchase();
        }
    }

    protected boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A network that is still connecting counts as connected.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    protected void showError(boolean finishQuery){
        if(finishQuery) {
            onInAppQueryFinished();
        }

        // The snackbar is shown only when a network is present, so offline failures show no
        // message.
        if (isNetworkConnected()) {
            showErrorSnackBar(getString(R.string.google_play_error));
        }
    }

    private boolean isResponseOk(int responseCode){
        return responseCode == BillingClient.BillingResponse.OK;
    }

    protected abstract void onInAppQueryFinished();
    protected abstract void onInAppPurchaseFinished(boolean isPurchased, String productID);
}
