/*
 * Stand-in for the store's in-app billing service: the purchases that the user owns.
 */
package com.android.vending.billing.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

    /**
     * Holds purchases only; the real Inventory also keeps sku details.
     */
    private final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    void addPurchase(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }

    void clear() {
        purchases.clear();
    }
}
