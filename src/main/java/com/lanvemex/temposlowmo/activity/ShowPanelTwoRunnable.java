package com.lanvemex.temposlowmo.activity;

import android.view.View;

class ShowPanelTwoRunnable implements Runnable {
    final MainActivity activity;

    ShowPanelTwoRunnable(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Makes the BPM tapper tab button visible; HidePanelTwoRunnable undoes this.
     */
    @Override
    public void run() {
        activity.bpmTapperGadgetButton.setVisibility(View.VISIBLE);
    }
}
