package com.lanvemex.temposlowmo.activity;

import android.view.View;

class ShowPitchTabRunnable implements Runnable {
    final MainActivity activity;

    ShowPitchTabRunnable(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Makes the pitch tab button visible; HidePitchTabRunnable undoes this.
     */
    @Override
    public void run() {
        activity.pitchGadgetButton.setVisibility(View.VISIBLE);
    }
}
