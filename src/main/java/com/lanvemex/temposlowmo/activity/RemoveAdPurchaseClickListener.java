/*
 * Shows an information dialog about the remove-ad purchase on click. Its single OK button closes
 * it through RemoveAdPurchaseOkListener.
 */
package com.lanvemex.temposlowmo.activity;

import android.view.View;
import android.widget.Button;

import com.lanvemex.temposlowmo.controls.MessageDialog;

class RemoveAdPurchaseClickListener implements View.OnClickListener {
    final InAppPurchaseActivity activity;

    RemoveAdPurchaseClickListener(final InAppPurchaseActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        // A new dialog is created on every click.
        MessageDialog dialog = new MessageDialog(activity);
        dialog.setTitle("Remove Ad In App Purchase");
        dialog.setMessage("This is a one time only In App Purchase to remove adverts from Tempo SlowMo");

        Button okButton = dialog.addButton("OK");
        okButton.setOnClickListener(new RemoveAdPurchaseOkListener(this, dialog));

        dialog.show();
    }
}
