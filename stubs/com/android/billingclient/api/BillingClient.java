/*
 * Stand-in for the Play billing library (1.x, int response codes), which no registry here serves.
 * There is no store behind it: it connects at once and answers unpaid. Nothing is owned but what
 * a test's own call to setTestPurchases puts there, and a purchase flow ends with no purchase.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BillingClient {
    /**
     * The codes that the library answers with.
     */
    private static final int OK = 0;
    private static final int FEATURE_NOT_SUPPORTED = -2;
    private static final int BILLING_UNAVAILABLE = 3;

    private static final List<Purchase> testPurchases = new ArrayList<>();

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * For tests only: the in-app purchases that the store reports from now on.
     */
    public static void setTestPurchases(Purchase... purchases) {
        testPurchases.clear();
        testPurchases.addAll(Arrays.asList(purchases));
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Connects at once and calls the listener back before returning, whereas the library binds
        // to the Play service and reports the result later.
        ready = true;
        stateListener.onBillingSetupFinished(OK);
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * This store sells no subscriptions.
     */
    public int isFeatureSupported(String feature) {
        return FEATURE_NOT_SUPPORTED;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(OK,
                "inapp".equals(skuType) ? new ArrayList<>(testPurchases) : new ArrayList<Purchase>());
    }

    /**
     * There is no store to pay at, so the flow ends at once with no purchase.
     */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        listener.onPurchasesUpdated(BILLING_UNAVAILABLE, null);
        return BILLING_UNAVAILABLE;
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
