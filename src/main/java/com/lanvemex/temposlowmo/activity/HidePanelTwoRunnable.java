package com.lanvemex.temposlowmo.activity;

import android.view.View;

class HidePanelTwoRunnable implements Runnable {
    final MainActivity activity;

    HidePanelTwoRunnable(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * GONE removes the BPM tapper tab from layout; ShowPanelTwoRunnable restores it.
     */
    @Override
    public void run() {
        activity.bpmTapperGadgetButton.setVisibility(View.GONE);
    }
}
