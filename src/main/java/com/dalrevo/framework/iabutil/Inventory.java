/*
 * Holds the results of one inventory query in two maps keyed by sku, filled by IabHelper.
 * getAllOwnedSkus returns a copy of the purchase keys, which querySkuDetails uses to build its
 * request.
 */
package com.dalrevo.framework.iabutil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Product details and verified purchases collected by one inventory query.
 */
public class Inventory {
    /**
     * One entry per sku: adding a second entry with the same sku replaces the first.
     */
    Map<String, SkuDetails> skuMap = new HashMap<String, SkuDetails>();
    Map<String, Purchase> purchaseMap = new HashMap<String, Purchase>();

    public SkuDetails getSkuDetails(String sku) { return skuMap.get(sku); }
    public boolean hasPurchase(String sku) { return purchaseMap.containsKey(sku); }
    public boolean hasDetails(String sku) { return skuMap.containsKey(sku); }

    List<String> getAllOwnedSkus() { return new ArrayList<String>(purchaseMap.keySet()); }
    void addSkuDetails(SkuDetails d) { skuMap.put(d.getSku(), d); }
    void addPurchase(Purchase p) { purchaseMap.put(p.getSku(), p); }
}
