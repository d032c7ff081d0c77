/*
 * Handles OK on the balance control dialog by posting a hide step to the purchase activity's
 * handler rather than hiding the dialog during the click.
 */
package com.lanvemex.temposlowmo.activity;

import android.view.View;

import com.lanvemex.temposlowmo.controls.MessageDialog;

class BalanceControlPurchaseOkListener implements View.OnClickListener {
    final BalanceControlPurchaseClickListener parent;
    final MessageDialog dialog;

    BalanceControlPurchaseOkListener(final BalanceControlPurchaseClickListener parent, final MessageDialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        parent.activity.handler.post(new BalanceControlPurchaseHideRunnable(this));
    }
}
