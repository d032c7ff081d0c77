/*
 * Click handler for a message dialog button. It does not hide the dialog inside the click
 * callback. Instead it posts a DismissRunnable, which hides the dialog on a later pass of the
 * current thread's message queue.
 */
package com.lanvemex.temposlowmo.fragment;

import android.os.Handler;
import android.view.View;

import com.lanvemex.temposlowmo.controls.MessageDialog;

class DismissClickListener implements View.OnClickListener {

    DismissClickListener(MarkersStartTrackClickListener markersStartTrackClickListener, MessageDialog messageDialog) {
        this.dialog = messageDialog;
        this.owner = markersStartTrackClickListener;
    }

    final MessageDialog dialog;
    final MarkersStartTrackClickListener owner;

    @Override
    public void onClick(View paramView) {
        // The no-argument Handler binds to the looper of the thread handling the click, so the
        // hide runs on that same thread after this callback returns.
        new Handler().post(new DismissRunnable(this));
    }
}
