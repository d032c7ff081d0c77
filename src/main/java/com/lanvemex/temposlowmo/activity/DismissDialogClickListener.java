/*
 * Click handler that only hides the given MessageDialog; the activity reference is kept but not
 * used here.
 */
package com.lanvemex.temposlowmo.activity;

import android.view.View;

import com.lanvemex.temposlowmo.controls.MessageDialog;

class DismissDialogClickListener implements View.OnClickListener {
    final MainActivity activity;
    final MessageDialog dialog;

    DismissDialogClickListener(MainActivity activity, MessageDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.hide();
    }

}
