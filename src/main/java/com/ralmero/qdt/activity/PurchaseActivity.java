/*
 * Runs the premium upgrade through IabHelper in-app billing. onCreate starts an asynchronous
 * setup, and on success the inventory is queried. A premium purchase whose developer payload
 * matches this device's string sets the premium preference and closes the screen; otherwise the
 * buy screen stays up. The upgrade button launches the purchase flow, whose result comes back
 * through onActivityResult into the helper and then to mPurchaseFinishedListener. Most exits go
 * through handleFinish, which clears the static isBuyScreen flag and moves on to GeneralActivity
 * when the screen was opened with the TRAIL_SCREEN extra.
 */
package com.ralmero.qdt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Inventory;
import com.android.vending.billing.util.Purchase;
import com.ralmero.qdt.QDTApp;
import com.ralmero.qdt.R;
import com.ralmero.qdt.utils.AlertUtility;

public class PurchaseActivity extends BaseActivity {

    public String TAG = getClass().getSimpleName();

    private ActionBar actionBar;
    private TelephonyManager telephonyManager;

    /**
     * Static, so other classes can tell whether this screen is open. It is set true in onCreate
     * and cleared in handleFinish and onDestroy.
     */
    public static boolean isBuyScreen = false;
    private boolean isFromTrailScreen = false;

    /**
     * Request code passed to launchPurchaseFlow; handleActivityResult uses it to recognise the
     * billing result in onActivityResult.
     */
    private static final int RC_REQUEST = 10001;
    private static final String SKU_PREMIUM = "com.ralmero.qdt.test";

    private boolean mIsPremium = false;
    private IabHelper mHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.purchase_header);
        actionBar.setDisplayHomeAsUpEnabled(true);

        setContentView(R.layout.activity_purchase);

        isBuyScreen = true;

        // Only the presence of the extra matters; its value is never read.
        if (getIntent().hasExtra("TRAIL_SCREEN")) isFromTrailScreen = true;

        initPurchase();
    }

    @Override
    public void onBackPressed() {
        // Back goes through handleFinish so it follows the same TRAIL_SCREEN routing as the other
        // exits.
        handleFinish();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Log.d(TAG, "Destroying helper.");
        // Releases the helper's billing connection. The null check covers the case where the
        // IabHelper constructor threw and mHelper was never assigned.
        if (mHelper != null) {
            mHelper.dispose();
        }
        mHelper = null;

        isBuyScreen = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results the helper recognises by RC_REQUEST are consumed and routed to the purchase
        // listener; anything else gets the default handling.
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.d(TAG, "onActivityResult handled by IABUtil.");
        }
    }

    private void initPurchase() {

        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

        try {
            mHelper = new IabHelper(this, base64EncodedPublicKey);
            mHelper.enableDebugLogging(false);

            // Start setup. This is asynchronous and the specified listener
            // will be called once setup completes.
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    Log.d(TAG, "Setup finished.");

                    // Without a working billing setup there is nothing to query or buy, so the
                    // screen closes with finish() directly, skipping handleFinish's TRAIL_SCREEN
                    // routing.
                    if (!result.isSuccess()) {
                        AlertUtility.printStatement(TAG, "Problem setting up in-app billing: " + result);
                        finish();
                        return;
                    }

                    mHelper.queryInventoryAsync(mGotInventoryListener);
                }
            });

            setWaitScreen(false);
        } catch (IllegalStateException e) {
            AlertUtility.showToast(this, "Problem setting up in-app billing");
            handleFinish();
        }

    }


    // Enables or disables the "please wait" screen.
    private void setWaitScreen(boolean set) {
        findViewById(R.id.purchase_layout_info).setVisibility(set ? View.GONE : View.VISIBLE);
        findViewById(R.id.purchase_layout_progress).setVisibility(set ? View.VISIBLE : View.GONE);
    }

    public void onUpgradeAppButtonClicked(View v) {
        Log.d(TAG, "Upgrade button clicked; launching purchase flow for upgrade.");
        setWaitScreen(true);

        // The payload embeds the TelephonyManager device ID. verifyDeveloperPayload rebuilds the
        // same string, so a purchase verifies only on a device reporting the same ID.
        String payload = "IEMI:" + telephonyManager.getDeviceId();

        mHelper.launchPurchaseFlow(this, SKU_PREMIUM, RC_REQUEST,
                mPurchaseFinishedListener, payload);

    }

    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");


            // Is it a failure?
            if (result.isFailure()) {
                AlertUtility.printStatement(TAG, "Failed to query inventory: " + result);
                handleFinish();
                return;
            }

            Log.d(TAG, "Query inventory was successful.");

            /*
             * Check for items we own. Notice that for each purchase, we check
             * the developer payload to see if it's correct! See
             * verifyDeveloperPayload(). */

            // Do we have the premium upgrade?
            Purchase premiumPurchase = inventory.getPurchase(SKU_PREMIUM);
            // Premium only when a purchase for SKU_PREMIUM exists and its payload matches this
            // device.
            mIsPremium = (premiumPurchase != null && verifyDeveloperPayload(premiumPurchase));

            Log.d(TAG, "User is " + (mIsPremium ? "PREMIUM" : "NOT PREMIUM"));

            // Written in both cases, so a missing or unverified purchase also clears the stored
            // premium flag.
            QDTApp.getInstanceQDTPreferences().setPremium(mIsPremium);

            if (mIsPremium) {
                AlertUtility.showToast(PurchaseActivity.this, "Congratulation for upgrading to premium.");
                handleFinish();
            } else {
                setWaitScreen(false);
            }

        }
    };

    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

            if (result.isFailure()) {
                AlertUtility.showToast(PurchaseActivity.this, "Error purchasing: " + result);
                handleFinish();
                return;
            }

            if (!verifyDeveloperPayload(purchase)) {
                AlertUtility.showToast(PurchaseActivity.this, "Error purchasing. Authenticity verification failed.");
                handleFinish();
                return;
            }

            // Only the premium SKU sets the flag, thanks the user and closes the screen; any other
            // SKU leaves the flag unchanged and the activity open.
            if (purchase.getSku().equals(SKU_PREMIUM)) {
                mIsPremium = true;
                QDTApp.getInstanceQDTPreferences().setPremium(mIsPremium);
                AlertUtility.showToast(PurchaseActivity.this, "Thank you for upgrading to premium!");
                handleFinish();
            }
        }
    };

    /** Verifies the developer payload of a purchase. */
    boolean verifyDeveloperPayload(Purchase p) {

        // A null purchase yields false. Otherwise the payload must exactly equal the "IEMI:"
        // prefix plus the current device ID.
        boolean isVerifyComplete = false;

        if ( p != null ) {
            String payload = p.getDeveloperPayload();

            String originalPayload = "IEMI:" + telephonyManager.getDeviceId();

            if ( payload.equals(originalPayload)) {
                isVerifyComplete = true;
            }
        }

        return isVerifyComplete;
    }

    private void handleFinish() {
        // Clears isBuyScreen before leaving. When opened from the trail screen it starts
        // GeneralActivity first, so the user lands there instead of on the screen behind.
        isBuyScreen = false;

        if (isFromTrailScreen) {
            Intent intent = new Intent(PurchaseActivity.this, GeneralActivity.class);
            startActivity(intent);
            finish();
        } else {
            finish();
        }
    }

}
