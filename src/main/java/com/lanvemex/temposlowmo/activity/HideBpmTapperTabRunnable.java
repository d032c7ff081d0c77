package com.lanvemex.temposlowmo.activity;

import android.view.View;

class HideBpmTapperTabRunnable implements Runnable {
    final MainActivity activity;

    HideBpmTapperTabRunnable(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * GONE removes the BPM tapper tab from layout; ShowBpmTapperTabRunnable restores it.
     */
    @Override
    public void run() {
        activity.bpmTapperGadgetButton.setVisibility(View.GONE);
    }
}
