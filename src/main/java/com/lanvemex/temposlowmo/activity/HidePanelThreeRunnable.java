package com.lanvemex.temposlowmo.activity;

import android.view.View;

class HidePanelThreeRunnable implements Runnable {
    final MainActivity activity;

    HidePanelThreeRunnable(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * GONE removes the equaliser tab from layout; ShowPanelThreeRunnable restores it.
     */
    @Override
    public void run() {
        activity.equaliserGadgetButton.setVisibility(View.GONE);
    }
}
