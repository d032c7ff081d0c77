/*
 * Closes the remove-ad dialog on OK by posting RemoveAdPurchaseHideRunnable to the purchase
 * activity's handler, which it reaches through the parent listener.
 */
package com.lanvemex.temposlowmo.activity;

import android.view.View;

import com.lanvemex.temposlowmo.controls.MessageDialog;

class RemoveAdPurchaseOkListener implements View.OnClickListener {
    final RemoveAdPurchaseClickListener parent;
    final MessageDialog dialog;

    RemoveAdPurchaseOkListener(final RemoveAdPurchaseClickListener parent, final MessageDialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        parent.activity.handler.post(new RemoveAdPurchaseHideRunnable(this));
    }
}
