/*
 * Click handler that opens InAppPurchaseActivity for a result.
 */
package com.lanvemex.temposlowmo.activity;

import android.content.Intent;
import android.view.View;

class OpenPurchaseActivityClickListener implements View.OnClickListener {
    final MainActivity activity;

    OpenPurchaseActivityClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent libraryIntent = new Intent(activity.getApplicationContext(), InAppPurchaseActivity.class);
        // Request code 100 is what MainActivity's result handling will receive when the purchase
        // screen returns.
        activity.startActivityForResult(libraryIntent, 100);
    }
}
