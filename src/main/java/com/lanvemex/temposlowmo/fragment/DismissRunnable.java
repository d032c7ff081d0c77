/*
 * Posted runnable that hides the dialog held by the DismissClickListener that queued it.
 */
package com.lanvemex.temposlowmo.fragment;

class DismissRunnable implements Runnable {

    DismissRunnable(DismissClickListener dismissClickListener) {
        this.source = dismissClickListener;
    }

    final DismissClickListener source;

    @Override
    public void run() {
        this.source.dialog.hide();
    }
}
