/*
 * Click handler for the OK button of the duplicate end-marker dialog. It posts an
 * OkDismissRunnable, so the dialog is hidden on a later pass of the current thread's queue rather
 * than inside the click.
 */
package com.lanvemex.temposlowmo.fragment;

import android.os.Handler;
import android.view.View;

import com.lanvemex.temposlowmo.controls.MessageDialog;

class OkClickListener implements View.OnClickListener {

    OkClickListener(EndTrackClickListener endTrackClickListener, MessageDialog messageDialog) {
        this.dialog = messageDialog;
        this.owner = endTrackClickListener;
    }

    final EndTrackClickListener owner;
    final MessageDialog dialog;

    @Override
    public void onClick(View paramView) {
        new Handler().post(new OkDismissRunnable(this));
    }
}
