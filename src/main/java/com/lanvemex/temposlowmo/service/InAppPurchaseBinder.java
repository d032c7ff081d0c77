package com.lanvemex.temposlowmo.service;

import android.os.Binder;

/**
 * Hands the bound InAppPurchaseService to its clients in this process.
 */
public class InAppPurchaseBinder extends Binder {
    private final InAppPurchaseService service;

    public InAppPurchaseBinder(InAppPurchaseService service) {
        this.service = service;
    }

    public InAppPurchaseService getService() {
        return service;
    }
}
