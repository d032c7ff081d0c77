/*
 * Shows an information dialog about the equaliser purchase when its view is clicked. OK is the
 * dialog's only button and closes it through EqualiserPurchaseOkListener; nothing here starts a
 * purchase.
 */
package com.lanvemex.temposlowmo.activity;

import android.view.View;
import android.widget.Button;

import com.lanvemex.temposlowmo.controls.MessageDialog;

class EqualiserPurchaseClickListener implements View.OnClickListener {
    final InAppPurchaseActivity activity;

    EqualiserPurchaseClickListener(final InAppPurchaseActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        // A fresh dialog is made on each click, and its OK listener holds only that instance.
        MessageDialog dialog = new MessageDialog(activity);
        dialog.setTitle("Equaliser In App Purchase");
        dialog.setMessage("This is a one time only In App Purchase to add a 10 Band Equaliser control to this Tempo SlowMo app.\n\nThe 10 band equaliser feature gives you the ability to boost or cut specific frequency bands.  This is usefuly if you are trying to isolate vocals or a specific instrument from the track.");

        Button okButton = dialog.addButton("OK");
        okButton.setOnClickListener(new EqualiserPurchaseOkListener(this, dialog));

        dialog.show();
    }
}
