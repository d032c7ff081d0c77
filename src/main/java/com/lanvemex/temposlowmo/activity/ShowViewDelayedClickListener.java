/*
 * Click handler that hides a dialog and then, on a later turn of the current thread's looper,
 * selects the item tagged on a stored view.
 */
package com.lanvemex.temposlowmo.activity;

import android.os.Handler;
import android.view.View;

import com.lanvemex.temposlowmo.controls.MessageDialog;

class ShowViewDelayedClickListener implements View.OnClickListener {
    final MainActivity activity;
    final MessageDialog dialog;
    /**
     * This is the view whose tag is read, not the view passed to onClick.
     */
    final View view;

    ShowViewDelayedClickListener(MainActivity activity, MessageDialog dialog, View view) {
        this.activity = activity;
        this.dialog = dialog;
        this.view = view;
    }

    @Override
    public void onClick(View view) {
        dialog.hide();
        // Posting defers selectItem until after the hide, and new Handler() uses the looper of the
        // thread running onClick.
        new Handler().post(new ApplyViewTagRunnable(this));
    }
}
