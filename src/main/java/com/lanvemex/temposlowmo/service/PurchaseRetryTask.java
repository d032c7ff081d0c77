/*
 * Billing-setup callback for a purchase that had to wait for setup: once setup succeeds, it starts
 * the same purchase again with the stored product, request code and activity.
 */
package com.lanvemex.temposlowmo.service;

import android.app.Activity;

import com.dalrevo.framework.iabutil.IabHelper;
import com.dalrevo.framework.iabutil.IabResult;

/**
 * Billing setup redone for a purchase: once it succeeds, the purchase is started again.
 */
class PurchaseRetryTask implements IabHelper.OnIabSetupFinishedListener {
    final InAppPurchaseService service;
    final String sku;
    final int requestCode;
    final Activity activity;

    PurchaseRetryTask(InAppPurchaseService service, String sku, int requestCode, Activity activity) {
        this.service = service;
        this.sku = sku;
        this.requestCode = requestCode;
        this.activity = activity;
    }

    @Override
    public void onSetupFinished(IabResult result) {
        // A failed setup ends here: unlike the inventory retry, no further attempt is made.
        if (result.isSuccess()) {
            service.purchase(sku, requestCode, activity);
        }
    }
}
