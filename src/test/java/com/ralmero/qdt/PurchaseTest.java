/*
 * Checks PurchaseActivity's premium upgrade under Robolectric against IabHelper, whose static
 * inventory holds only what recordPurchase put there. Before each test the telephony device id is
 * fixed, because a purchase counts when its payload is "IEMI:" plus that id and not for another
 * id. After each test the recorded purchases are cleared. open() runs the full activity lifecycle
 * and drains the main looper, so setup callbacks have run before any assertion.
 */
package com.ralmero.qdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.android.vending.billing.util.IabHelper;
import com.ralmero.qdt.activity.GeneralActivity;
import com.ralmero.qdt.activity.PurchaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    /**
     * Must be the sku PurchaseActivity buys and checks, because the inventory looks purchases up
     * by exact sku.
     */
    private static final String SKU_PREMIUM = "com.ralmero.qdt.test";

    @Before
    public void setDeviceId() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("358240051111110");
    }

    @After
    public void forgetPurchases() {
        // The paid inventory is a static field, so a purchase left over from one test would make
        // the next open already premium and finish.
        IabHelper.clearPurchases();
    }

    private PurchaseActivity open(Intent intent) {
        PurchaseActivity activity = Robolectric.buildActivity(PurchaseActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void unpaidUpgradeShowsErrorAndCloses() {
        PurchaseActivity activity = open(null);
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.purchase_upgrade).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // With nothing recorded, launchPurchaseFlow reports response 6, a failure. The activity
        // must show this as a toast and close without granting premium.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error purchasing: "));
        assertTrue(activity.isFinishing());
        assertFalse(QDTApp.getInstanceQDTPreferences().isPremium());
    }

    @Test
    public void ownedPremiumCountsOnlyWithThisDevicesPayload() {
        // Same sku but another device's id: the inventory query finds the purchase, yet the
        // activity stays open and premium stays off.
        IabHelper.recordPurchase(SKU_PREMIUM, "IEMI:000000000000000");
        assertFalse(open(null).isFinishing());
        assertFalse(QDTApp.getInstanceQDTPreferences().isPremium());

        // recordPurchase replaces the entry for the sku, so this second open sees only the
        // matching payload.
        IabHelper.recordPurchase(SKU_PREMIUM, "IEMI:358240051111110");
        assertTrue(open(null).isFinishing());
        assertTrue(QDTApp.getInstanceQDTPreferences().isPremium());
    }

    @Test
    public void boughtPremiumIsStored() {
        PurchaseActivity activity = open(null);
        // Recorded after open, so the startup inventory query found nothing. Only the purchase
        // flow that the button starts sees this purchase.
        IabHelper.recordPurchase(SKU_PREMIUM, "IEMI:358240051111110");

        activity.onUpgradeAppButtonClicked(null);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(QDTApp.getInstanceQDTPreferences().isPremium());
        assertEquals("Thank you for upgrading to premium!", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closingAfterTrialPromptReturnsToSettings() {
        Intent fromTrial = new Intent(RuntimeEnvironment.getApplication(), PurchaseActivity.class).putExtra("TRAIL_SCREEN", true);
        PurchaseActivity activity = open(fromTrial);
        assertTrue(PurchaseActivity.isBuyScreen);

        activity.onBackPressed();

        // Back from the trial entry goes to GeneralActivity and must reset the static isBuyScreen
        // flag, which would otherwise stay true for later opens.
        assertEquals(GeneralActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertFalse(PurchaseActivity.isBuyScreen);
    }
}
