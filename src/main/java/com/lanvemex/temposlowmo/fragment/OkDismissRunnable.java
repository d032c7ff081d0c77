/*
 * Posted runnable that hides the dialog held by the OkClickListener that queued it.
 */
package com.lanvemex.temposlowmo.fragment;

class OkDismissRunnable implements Runnable {

    OkDismissRunnable(OkClickListener okClickListener) {
        this.source = okClickListener;
    }

    final OkClickListener source;

    @Override
    public void run() {
        this.source.dialog.hide();
    }
}
