/*
 * Hides the dialog stored on its parent OK listener when run.
 */
package com.lanvemex.temposlowmo.activity;

class RemoveAdPurchaseHideRunnable implements Runnable {
    final RemoveAdPurchaseOkListener parent;

    RemoveAdPurchaseHideRunnable(RemoveAdPurchaseOkListener parent) {
        this.parent = parent;
    }

    public void run() {
        parent.dialog.hide();
    }
}
