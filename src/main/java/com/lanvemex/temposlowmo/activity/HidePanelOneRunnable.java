package com.lanvemex.temposlowmo.activity;

import android.view.View;

class HidePanelOneRunnable implements Runnable {
    final MainActivity activity;

    HidePanelOneRunnable(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * GONE removes the pitch tab from layout; ShowPanelOneRunnable restores it.
     */
    @Override
    public void run() {
        activity.pitchGadgetButton.setVisibility(View.GONE);

    }
}
