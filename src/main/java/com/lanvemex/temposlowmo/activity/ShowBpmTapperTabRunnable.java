package com.lanvemex.temposlowmo.activity;

import android.view.View;

class ShowBpmTapperTabRunnable implements Runnable {
    final MainActivity activity;

    ShowBpmTapperTabRunnable(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Makes the BPM tapper tab button visible; HideBpmTapperTabRunnable undoes this.
     */
    @Override
    public void run() {
        activity.bpmTapperGadgetButton.setVisibility(View.VISIBLE);
    }
}
