/*
 * Runnable that tells MainActivity's ad fragment to hide its ad.
 */
package com.lanvemex.temposlowmo.activity;

class HideAdRunnable implements Runnable {
    final MainActivity activity;

    HideAdRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.adFragment.hideAd();
    }
}
