package com.lanvemex.temposlowmo.activity;

import android.view.View;

class ShowPanelThreeRunnable implements Runnable {
    final MainActivity activity;

    ShowPanelThreeRunnable(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Makes the equaliser tab button visible; HidePanelThreeRunnable undoes this.
     */
    @Override
    public void run() {
        activity.equaliserGadgetButton.setVisibility(View.VISIBLE);
    }
}
