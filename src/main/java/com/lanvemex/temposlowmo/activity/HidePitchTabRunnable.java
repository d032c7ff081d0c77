package com.lanvemex.temposlowmo.activity;

import android.view.View;

class HidePitchTabRunnable implements Runnable {
    final MainActivity activity;

    HidePitchTabRunnable(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * GONE removes the pitch tab from layout; ShowPitchTabRunnable restores it.
     */
    @Override
    public void run() {
        activity.pitchGadgetButton.setVisibility(View.GONE);

    }
}
