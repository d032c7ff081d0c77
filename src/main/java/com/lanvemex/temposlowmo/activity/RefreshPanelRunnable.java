package com.lanvemex.temposlowmo.activity;

class RefreshPanelRunnable implements Runnable {
    final MainActivity activity;

    RefreshPanelRunnable(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Runnable wrapper so the ad fragment refresh can be posted to a handler.
     */
    @Override
    public void run() {
        activity.adFragment.showAd();
    }
}
