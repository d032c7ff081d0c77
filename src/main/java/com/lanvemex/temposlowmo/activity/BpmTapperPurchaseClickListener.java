/*
 * Opens an information dialog about the BPM tapper purchase whenever the bound view is clicked. OK
 * is the dialog's only button and closes it through BpmTapperPurchaseOkListener; nothing here
 * starts a purchase.
 */
package com.lanvemex.temposlowmo.activity;

import android.view.View;
import android.widget.Button;

import com.lanvemex.temposlowmo.controls.MessageDialog;

class BpmTapperPurchaseClickListener implements View.OnClickListener {
    final InAppPurchaseActivity activity;

    BpmTapperPurchaseClickListener(final InAppPurchaseActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        // Each click builds a new dialog, and the OK listener keeps a reference to that instance.
        MessageDialog dialog = new MessageDialog(activity);
        dialog.setTitle("BPM Tapper In App Purchase");
        dialog.setMessage("This is a one time only In App Purchase to add a BPM Tapper gadget to this Tempo SlowMo app.\n\nThe BPM Tapper gadget provides the ability to determine the BPM of a track.  Tap the BPM Tapper button to the beat of the track and after a few taps the average BPM will be displayed.  You can then use the BPM value instead of the percentage when changing the tempo using the tempo wheel.");

        Button okButton = dialog.addButton("OK");
        okButton.setOnClickListener(new BpmTapperPurchaseOkListener(this, dialog));

        dialog.show();
    }
}
