/*
 * Hides its parent listener's dialog when run on the purchase activity's handler.
 */
package com.lanvemex.temposlowmo.activity;

class BpmTapperPurchaseHideRunnable implements Runnable {
    final BpmTapperPurchaseOkListener parent;

    BpmTapperPurchaseHideRunnable(BpmTapperPurchaseOkListener parent) {
        this.parent = parent;
    }

    public void run() {
        parent.dialog.hide();
    }
}
