/*
 * Buys the product keyed by the given map entry. On click it passes the entry's key, cast to
 * String, together with 1 and the activity to the service's purchase method; a non-String key
 * makes the cast throw.
 */
package com.lanvemex.temposlowmo.activity;

import android.view.View;

import java.util.Map;

class ProductPurchaseClickListener implements View.OnClickListener {
    final InAppPurchaseActivity activity;
    final Map.Entry entry;

    ProductPurchaseClickListener(InAppPurchaseActivity activity, Map.Entry entry) {
        this.activity = activity;
        this.entry = entry;
    }

    public void onClick(View view) {
        activity.service.purchase((String)entry.getKey(), 1, activity);
    }
}
