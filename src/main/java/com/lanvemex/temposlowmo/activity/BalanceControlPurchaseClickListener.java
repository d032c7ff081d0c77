/*
 * Shows an information dialog about the balance control purchase when its view is clicked. The
 * dialog's only button is OK, which closes it through BalanceControlPurchaseOkListener; no
 * purchase starts here.
 */
package com.lanvemex.temposlowmo.activity;

import android.view.View;
import android.widget.Button;

import com.lanvemex.temposlowmo.controls.MessageDialog;

class BalanceControlPurchaseClickListener implements View.OnClickListener {
    final InAppPurchaseActivity activity;

    BalanceControlPurchaseClickListener(final InAppPurchaseActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        // A new dialog is built on every click, so each OK listener refers only to its own dialog
        // instance.
        MessageDialog dialog = new MessageDialog(activity);
        dialog.setTitle("Balance Control In App Purchase");
        dialog.setMessage("This is a one time only In App Purchase to add a Balance Control gadget to this Tempo SlowMo app.  The Balance Control gadget allows you to decrease the left and right channel volume independently.");

        Button okButton = dialog.addButton("OK");
        okButton.setOnClickListener(new BalanceControlPurchaseOkListener(this, dialog));

        dialog.show();
    }
}
