/*
 * Click handler for a confirm button in a RecordingsLoadActivity dialog; it posts the work to the
 * activity's handler instead of doing it inline.
 */
package com.lanvemex.temposlowmo.activity;

import android.view.View;

import com.lanvemex.temposlowmo.controls.MessageDialog;

class ConfirmLoadClickListener implements View.OnClickListener {

    final RecordingsLoadActivity activity;
    final MessageDialog dialog;

    ConfirmLoadClickListener(RecordingsLoadActivity activity, MessageDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The runnable gets this listener, so it can reach both the activity and the dialog.
        activity.handler.post(new DismissDialogRunnable(this));

    }
}
