package com.lanvemex.temposlowmo.service;

import com.dalrevo.framework.iabutil.IabHelper;
import com.dalrevo.framework.iabutil.IabResult;

/**
 * After the service's first billing setup, fetches the inventory silently if setup succeeded.
 */
class InAppSetupListener implements IabHelper.OnIabSetupFinishedListener {
    final InAppPurchaseService service;

    InAppSetupListener(InAppPurchaseService service) {
        this.service = service;
    }

    @Override
    public void onSetupFinished(IabResult result) {
        if (result.isSuccess()) {
            service.queryInventoryWithRetry(true, service.getApplicationContext(), 0);
        }
    }
}
