/*
 * Hides the dialog stored on its parent click listener.
 */
package com.lanvemex.temposlowmo.activity;

class HostDialogHideRunnable implements Runnable {
    final HostDialogHideClickListener parent;

    HostDialogHideRunnable(HostDialogHideClickListener parent) {
        this.parent = parent;
    }

    public void run() {
        parent.dialog.hide();
    }
}
