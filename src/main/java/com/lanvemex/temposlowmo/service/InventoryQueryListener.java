/*
 * Handles the result of one billing inventory query, either asking the service to query again or
 * copying product details and owned products into the service's shared collections, storing
 * ownership in preferences, and notifying listeners.
 */
package com.lanvemex.temposlowmo.service;

import android.content.Context;

import com.dalrevo.framework.iabutil.IabHelper;
import com.dalrevo.framework.iabutil.IabResult;
import com.dalrevo.framework.iabutil.Inventory;
import com.lanvemex.temposlowmo.PreferenceStore;

import java.util.List;
import java.util.Map;

/**
 * Takes in the queried inventory: the details of each product, and the products owned, which
 * IabHelper reports only with a verified signature. Owned products are stored as purchased. A
 * failed query is retried.
 */
class InventoryQueryListener implements IabHelper.QueryInventoryFinishedListener {
    final InAppPurchaseService service;
    final Context context;
    final int retryCount;
    final boolean silent;

    InventoryQueryListener(InAppPurchaseService service, Context context, int retryCount, boolean silent) {
        this.service = service;
        this.context = context;
        this.retryCount = retryCount;
        this.silent = silent;
    }

    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inv) {
        // Cleared before anything else, so the service sees no query in progress even on the
        // failure path that retries.
        service.queryRunning = false;
        if (result.isFailure()) {
            // The attempt number moves forward: a first failure with retryCount 0 requests attempt
            // 1, and queryInventoryWithRetry decides whether to go on.
            service.queryInventoryWithRetry(silent, context, retryCount + 1);
            return;
        }
        // Only SKUs in service.skus are checked; other products in the inventory are ignored.
        for (String sku : (List<String>) service.skus) {
            if (inv.hasDetails(sku)) {
                service.skuDetails.put(sku, inv.getSkuDetails(sku));
            }
            if (inv.hasPurchase(sku)) {
                // The contains check keeps the purchases list free of duplicates when a later
                // query reports the same product again.
                if (!service.purchases.contains(sku)) service.purchases.add(sku);
                new PreferenceStore(service).putString("IN_APP_PURCHASES", sku, "purchased");
            }
        }
        // Details are sent before owned items; each listener method is found by its name and
        // parameter type.
        service.notifyListeners(service.findListenerMethod("onGetInventory", Map.class), service.skuDetails);
        service.notifyListeners(service.findListenerMethod("onGetOwnedItems", List.class), service.purchases);
    }
}
