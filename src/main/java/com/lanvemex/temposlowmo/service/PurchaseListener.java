package com.lanvemex.temposlowmo.service;

import android.app.Activity;
import android.widget.Toast;

import com.dalrevo.framework.iabutil.IabHelper;
import com.dalrevo.framework.iabutil.IabResult;
import com.dalrevo.framework.iabutil.Purchase;
import com.lanvemex.temposlowmo.PreferenceStore;

/**
 * Result of a purchase. IabHelper reports success only for a purchase whose signature verifies;
 * it also must carry this run's developer payload. Only then is the product stored as purchased
 * and the listeners told; otherwise the user is told it failed.
 */
class PurchaseListener implements IabHelper.OnIabPurchaseFinishedListener {
    final InAppPurchaseService service;
    final Activity activity;

    PurchaseListener(InAppPurchaseService service, Activity activity) {
        this.service = service;
        this.activity = activity;
    }

    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
        service.purchasing = false;
        if (result.isFailure() || !service.developerPayload.equals(purchase.getDeveloperPayload())) {
            Toast.makeText(activity, "Purchase failed: " + (result.isFailure() ? result.getMessage() : "unknown purchase"), Toast.LENGTH_SHORT).show();
            return;
        }
        String sku = purchase.getSku();
        new PreferenceStore(service).putString("IN_APP_PURCHASES", sku, "purchased");
        if (!service.purchases.contains(sku)) service.purchases.add(sku);
        service.notifyListeners(service.findListenerMethod("onSuccessfulPurchase", String.class), sku);
    }
}
