/*
 * Hides the dialog stored on its parent OK listener when run on the handler.
 */
package com.lanvemex.temposlowmo.activity;

class EqualiserPurchaseHideRunnable implements Runnable {
    final EqualiserPurchaseOkListener parent;

    EqualiserPurchaseHideRunnable(EqualiserPurchaseOkListener parent) {
        this.parent = parent;
    }

    public void run() {
        parent.dialog.hide();
    }
}
