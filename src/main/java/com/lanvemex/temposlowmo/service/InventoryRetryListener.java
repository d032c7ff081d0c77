package com.lanvemex.temposlowmo.service;

import android.content.Context;

import com.dalrevo.framework.iabutil.IabHelper;
import com.dalrevo.framework.iabutil.IabResult;

/**
 * Billing setup redone for an inventory query: the query is tried again, and a failed setup
 * counts as one more attempt.
 */
class InventoryRetryListener implements IabHelper.OnIabSetupFinishedListener {
    final InAppPurchaseService service;
    final boolean silent;
    final Context context;
    final int retryCount;

    InventoryRetryListener(InAppPurchaseService service, boolean silent, Context context, int retryCount) {
        this.service = service;
        this.silent = silent;
        this.context = context;
        this.retryCount = retryCount;
    }

    @Override
    public void onSetupFinished(IabResult result) {
        // queryInventory set the flag before redoing the setup.
        service.queryRunning = false;
        service.queryInventoryWithRetry(silent, context, result.isSuccess() ? retryCount : retryCount + 1);
    }
}
