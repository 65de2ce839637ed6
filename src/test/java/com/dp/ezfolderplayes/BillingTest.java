/*
 * Tests of the ad-removal purchase: with no purchase, or with a purchase whose signature does not
 * verify, the ad container stays visible. SignatureVerifier.verify throws IOException for a key it
 * cannot read. Purchases put in through BillingClient.setTestPurchases are cleared after each
 * test, so one test's purchase never reaches the next.
 */
package com.dp.ezfolderplayes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    @Before
    public void setUp() throws Exception {
        Host.setUp("stubs/media.tsv");
    }

    @After
    public void tearDown() {
        // With no arguments the list of test purchases is left empty.
        BillingClient.setTestPurchases();
    }

    @Test
    public void unpaidTheAdsStayAndRemoveAdsEndsWithNoPurchase() {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.menu_remove_ads);
        // The container is still visible after the menu click, so the remove-ads flow ended
        // without a purchase.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ad_container).getVisibility());
    }

    @Test
    public void purchaseWhoseSignatureDoesNotVerifyIsLeftOut() throws Exception {
        // The JSON names the remove-ads product, so only the failing signature keeps the ads
        // shown.
        BillingClient.setTestPurchases(new Purchase(
                "{\"productId\":\"" + MainActivity.SKU_REMOVE_ADS + "\"}", "bm90IGEgc2lnbmF0dXJl"));
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ad_container).getVisibility());
    }

    @Test(expected = IOException.class)
    public void signatureVerifierRefusesAKeyItCannotRead() throws Exception {
        SignatureVerifier.verify("bm90IGEga2V5", "{}", "c2ln");
    }
}
