/*
 * Hides the dialog held by its parent OK listener; it is posted to the purchase activity's
 * handler.
 */
package com.lanvemex.temposlowmo.activity;

class BalanceControlPurchaseHideRunnable implements Runnable {
    final BalanceControlPurchaseOkListener parent;

    BalanceControlPurchaseHideRunnable(BalanceControlPurchaseOkListener parent) {
        this.parent = parent;
    }

    public void run() {
        parent.dialog.hide();
    }
}
