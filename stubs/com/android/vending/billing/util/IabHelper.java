/*
 * Stand-in for the store's in-app billing service, which is not rebuilt here. Setup succeeds, the
 * inventory holds no purchase, and a purchase flow ends in a failure result, since nothing is paid.
 * Only a test's own call to recordPurchase may add a paid purchase.
 */
package com.android.vending.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    private static final Inventory paid = new Inventory();

    public IabHelper(Context context, String base64PublicKey) {
    }

    /** For tests only: records a paid purchase of sku with its developer payload. */
    public static void recordPurchase(String sku, String developerPayload) {
        paid.addPurchase(new Purchase(sku, developerPayload));
    }

    /** For tests only: forgets every recorded purchase. */
    public static void clearPurchases() {
        paid.clear();
    }

    public void enableDebugLogging(boolean enable) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    /**
     * Answers at once on the caller's thread, whereas the real IabHelper runs the query on a
     * background thread and posts the result.
     */
    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), paid);
    }

    /**
     * developerPayload is ignored: the returned purchase keeps the payload given to
     * recordPurchase. The listener also runs at once, instead of after the store's result reaches
     * handleActivityResult as in the real helper.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String developerPayload) {
        Purchase purchase = paid.getPurchase(sku);
        if (purchase == null) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Purchase not paid."), null);
        } else {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Purchase successful."), purchase);
        }
    }

    /** No store activity is started, so no result is ever this helper's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
    }
}
