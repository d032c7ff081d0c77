package com.lanvemex.temposlowmo.activity;

import android.view.View;

class ShowPanelOneRunnable implements Runnable {
    final MainActivity activity;

    ShowPanelOneRunnable(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Makes the pitch tab button visible; HidePanelOneRunnable undoes this.
     */
    @Override
    public void run() {
        activity.pitchGadgetButton.setVisibility(View.VISIBLE);
    }
}
