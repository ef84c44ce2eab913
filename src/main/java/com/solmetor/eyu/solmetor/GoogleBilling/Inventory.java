/*
 * Holds what an inventory query found: product details and owned purchases, each kept in its own
 * map keyed by SKU. The package-private add methods fill it, and a later entry with the same SKU
 * replaces the earlier one. A lookup of an unknown SKU returns null.
 */
package com.solmetor.eyu.solmetor.GoogleBilling;

import java.util.HashMap;
import java.util.Map;

/**
 * The owned purchases and the product details that an inventory query found.
 */
public class Inventory {
    private final Map<String, SkuDetails> mSkuMap = new HashMap<>();
    private final Map<String, Purchase> mPurchaseMap = new HashMap<>();

    public SkuDetails getSkuDetails(String sku) {
        return mSkuMap.get(sku);
    }

    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }

    public boolean hasPurchase(String sku) {
        return mPurchaseMap.containsKey(sku);
    }

    void addSkuDetails(SkuDetails details) {
        mSkuMap.put(details.getSku(), details);
    }

    void addPurchase(Purchase purchase) {
        mPurchaseMap.put(purchase.getSku(), purchase);
    }
}
