/*
 * Runnable that tells MainActivity's ad fragment to show its ad.
 */
package com.lanvemex.temposlowmo.activity;

class ShowAdRunnable implements Runnable {
    final MainActivity activity;

    ShowAdRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.adFragment.showAd();
    }
}
