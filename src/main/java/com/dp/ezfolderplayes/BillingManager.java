/*
 * Wraps a Play Billing BillingClient for one activity. The constructor connects at once; on a
 * successful setup it tells the listener and loads the owned in-app items and subscriptions.
 * Queries and purchase flows go through executeWhenSetupDone, which runs them directly while
 * connected or reconnects first. Purchases from a query or a completed flow must pass a signature
 * check in handlePurchase before they join a cached list, which is then handed whole to
 * onPurchasesLoaded. setupDone, responseCode and that list are state shared across the callbacks.
 */
package com.dp.ezfolderplayes;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles all the interactions with Play Store (via Billing library), maintains connection to
 * it through BillingClient and caches temporary states/data if needed
 */
public class BillingManager implements PurchasesUpdatedListener {

    /**
     * onSetupFinished fires only when setup returns code 0, just before the first purchase query.
     */
    public interface BillingListener {
        void onPurchasesLoaded(List<Purchase> purchases);

        void onSetupFinished();
    }

    private BillingClient billingClient;
    private final Activity activity;
    private final BillingListener listener;
    /**
     * Cached verified purchases; a full query clears it while a completed purchase flow appends to
     * it, so the listener always receives the whole set gathered so far.
     */
    private final List<Purchase> purchases = new ArrayList<>();
    /**
     * Set true on a code 0 setup reply and back to false on disconnect, which makes the next
     * request reconnect first.
     */
    private boolean setupDone;
    /**
     * Last setup response code, -1 until the first reply arrives.
     */
    private int responseCode = -1;

    public BillingManager(Activity activity, BillingListener listener) {
        Log.d("BillingManager", "Creating Billing client.");
        this.activity = activity;
        this.listener = listener;
        billingClient = BillingClient.newBuilder(activity)
                .setListener(this)
                .build();

        Log.d("BillingManager", "Starting setup.");

        startSetup(new Runnable() {
            @Override
            public void run() {
                // Notifying the listener that billing client is ready
                listener.onSetupFinished();
                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                Log.d("BillingManager", "Setup successful. Querying inventory.");
                queryPurchases2();
            }
        });
    }

    /**
     * Handle a callback that purchases were updated from the Billing library
     */
    @Override
    public void onPurchasesUpdated(int resultCode, List<Purchase> purchasedList) {
        // 0 and 1 are the billing library's OK and user-cancelled codes; other codes, and a null
        // list with an OK code, are only logged and the listener is not called.
        if (resultCode == 0 && purchasedList != null) {
            for (Purchase purchase : purchasedList) {
                handlePurchase(purchase);
            }
            // Passes the cached list itself, not a copy, so the listener sees later changes to it.
            listener.onPurchasesLoaded(purchases);
        } else if (resultCode == 1) {
            Log.i("BillingManager", "onPurchasesUpdated() - user cancelled the purchase flow - skipping");
        } else {
            Log.w("BillingManager", "onPurchasesUpdated() got unknown resultCode: " + resultCode);
        }
    }

    public void launchPurchaseFlow(String sku, String skuType) {
        // A null oldSkus means the flow replaces no earlier SKUs.
        launchPurchaseFlowWithOldSkus(sku, null, skuType);
    }

    public void launchPurchaseFlowWithOldSkus(final String sku, final ArrayList<String> oldSkus,
                                              final String skuType) {

        // When not connected, the flow starts only after a reconnect succeeds; a failed reconnect
        // drops the request without notice.
        executeWhenSetupDone(new Runnable() {
            @Override
            public void run() {
                Log.d("BillingManager", "Launching in-app purchase flow. Replace old SKU? "
                        + (oldSkus != null));
                BillingFlowParams purchaseParams = BillingFlowParams.newBuilder()
                        .setSku(sku)
                        .setType(skuType)
                        .setOldSkus(oldSkus)
                        .build();
                billingClient.launchBillingFlow(activity, purchaseParams);
            }
        });
    }

    public void destroy() {
        Log.d("BillingManager", "Destroying the manager.");
        // The client is released and cleared only while it reports ready; otherwise the reference
        // is kept.
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
            billingClient = null;
        }
    }

    public int getResponseCode() {
        return responseCode;
    }

    private void handlePurchase(Purchase purchase) {
        // Purchases with a bad signature are logged and left out of the cache, so the listener
        // never sees them.
        if (!verifyPurchase(purchase.getOriginalJson(), purchase.getSignature())) {
            Log.i("BillingManager", "Got a purchase: " + purchase + "; but signature is bad. Skipping...");
            return;
        }
        Log.d("BillingManager", "Got a verified purchase: " + purchase);
        purchases.add(purchase);
    }

    private void processInventory(Purchase.PurchasesResult result) {
        // A failed query leaves the cached list untouched and does not notify the listener.
        if (billingClient == null || result.getResponseCode() != 0) {
            Log.w("BillingManager", "Billing client was null or result code (" + result.getResponseCode()
                    + ") was bad - quitting");
            return;
        }
        Log.d("BillingManager", "Query inventory was successful.");

        // Clearing before the replay makes the cache match exactly this query instead of growing
        // with each refresh.
        purchases.clear();
        // Update purchases
        onPurchasesUpdated(0, result.getPurchasesList());
    }

    public boolean areSubscriptionsSupported2() {
        // Any code other than 0 counts as unsupported; this local value does not touch the
        // responseCode field.
        int responseCode = billingClient.isFeatureSupported("subscriptions");
        if (responseCode != 0) {
            Log.w("BillingManager", "areSubscriptionsSupported() got an error response: "
                    + responseCode);
        }
        return responseCode == 0;
    }

    public void queryPurchases2() {
        executeWhenSetupDone(new Runnable() {
            @Override
            public void run() {
                // destroy can clear the client, so a query that waits for a reconnect may find it
                // null when it finally runs.
                if (billingClient == null) {
                    Log.w("BillingManager", "Billing client was null - quitting");
                    return;
                }

                long time = System.currentTimeMillis();
                // Synchronous query of one-time items; the time taken is only logged.
                Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases("inapp");
                Log.i("BillingManager", "Querying purchases elapsed time: "
                        + (System.currentTimeMillis() - time) + "ms");
                // If there are subscriptions supported, we add subscription rows as well
                if (areSubscriptionsSupported2()) {
                    Purchase.PurchasesResult subscriptionResult
                            = billingClient.queryPurchases("subs");
                    Log.i("BillingManager", "Querying purchases and subscriptions elapsed time: "
                            + (System.currentTimeMillis() - time) + "ms");
                    if (subscriptionResult.getPurchasesList() != null) {
                        Log.i("BillingManager", "Querying subscriptions result code: "
                                + subscriptionResult.getResponseCode()
                                + " res: " + subscriptionResult.getPurchasesList().size());
                    }

                    if (subscriptionResult.getResponseCode() == 0) {
                        if (subscriptionResult.getPurchasesList() != null
                                && purchasesResult.getPurchasesList() != null) {
                            // Subscriptions are appended onto the in-app result's own list, so
                            // processInventory handles both in one pass; if either list is null,
                            // the subscriptions are dropped. The combined result is judged by the
                            // in-app query's response code alone.
                            purchasesResult.getPurchasesList()
                                    .addAll(subscriptionResult.getPurchasesList());
                        }
                    } else {
                        Log.e("BillingManager", "Got an error response trying to query subscription purchases");
                    }
                } else if (purchasesResult.getResponseCode() == 0) {
                    Log.i("BillingManager", "Skipped subscription purchases query since they are not supported");
                } else {
                    Log.w("BillingManager", "queryPurchases() got an error response code: "
                            + purchasesResult.getResponseCode());
                }
                processInventory(purchasesResult);
            }
        });
    }

    public void startSetup(final Runnable onSetupSuccess) {
        // Each call opens a new connection attempt; the runnable runs only on code 0 and is not
        // kept for later retries.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                Log.d("BillingManager", "Setup finished. Response code: " + responseCode);
                if (responseCode == 0) {
                    setupDone = true;
                    if (onSetupSuccess != null) {
                        onSetupSuccess.run();
                    }
                }
                // Stored for every reply, success or failure, after the success runnable has run.
                BillingManager.this.responseCode = responseCode;
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Try to restart the connection on the next request to
                // Google Play by calling the startConnection() method
                setupDone = false;
            }
        });
    }

    /**
     * Execute a {@link Runnable} when setup of {@link BillingClient} is done. If it's already,
     * run the given action.
     */
    private void executeWhenSetupDone(Runnable runnable) {
        if (setupDone) {
            runnable.run();
        } else {
            startSetup(runnable);
        }
    }

    /**
     * Verifies that the purchase was signed correctly for this developer's public key.
     */
    private boolean verifyPurchase(String signedData, String signature) {
        // Finding this marker in the decoded key throws a RuntimeException instead of returning
        // false, so the whole purchase update aborts.
        if (publicKey.contains("CONSTRUCT_YOUR")) {
            throw new RuntimeException("Please update your app's public key at: "
                    + "BASE_64_ENCODED_PUBLIC_KEY");
        }

        try {
            // An IOException from the verifier counts as an invalid signature.
            return SignatureVerifier.verify(publicKey, signedData, signature);
        } catch (IOException e) {
            Log.e("BillingManager", "Got an exception trying to validate a purchase: " + e);
            return false;
        }
    }

    /**
     * Decoded once when the class loads, with the package name as the XOR key; every purchase
     * signature is checked against it.
     */
    private static final String publicKey = XorDecoder.decode("LiYkbC0abys4AQQdDA4bN1UWSSczfyM0JCIgLm81SG8oMy8tLwMuMTE9JDgIB3gXS1cWGB5EDjRKAk08JyonDkdIJFcSLgZHHhcyEAs3FycebCMVKARbPAsHRCkWGxMlV00ZVzY8XFYhAkQfDQQ6G1ETOzw9LTU8KhkBMxEuXB1pFgoaKgxWHSswTgQoXzZMDRYFHAImIlkBFl0kegtMURlHAiMYGioKUhQ0HRwqNjoAIUoyE1oTFl4KPh0BJAQ7AxIURhsKFj8QXFt6NEBPTjdRGTkoIxwYOARMCDdgNzEULiQhdF02aypNFDomEhEjKScQGwAlQl8rDBA9FFg1IwUkTgU6Kl1cE0ItUC1OPXQxRwQgOypDMDdgDjkLWSgDBEoEHyUKU0d2LCsKUSAPHQw/HycuMDYnEFJBH0dWQFwAHwkFUlo1HlZTJERXKgoAHSwQERUGUxspCB9UWVwuDSJaISBPBDkwAFQMPys2Dw0YShRvXzY3WyIFHlYiGhUSMj4lICQjMS4=",
            "com.dp.ezfolderplayes");
}
