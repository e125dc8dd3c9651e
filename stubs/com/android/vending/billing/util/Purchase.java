/*
 * Stand-in for the store's in-app billing service: one purchase of a sku.
 */
package com.android.vending.billing.util;

public class Purchase {

    private final String sku;
    private final String developerPayload;

    /**
     * Takes sku and payload directly, whereas the real Purchase parses them from signed JSON.
     */
    Purchase(String sku, String developerPayload) {
        this.sku = sku;
        this.developerPayload = developerPayload;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
