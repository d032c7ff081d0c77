package com.lanvemex.temposlowmo.activity;

import android.view.View;

class HideEqualiserTabRunnable implements Runnable {
    final MainActivity activity;

    HideEqualiserTabRunnable(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * GONE removes the equaliser tab from layout; ShowEqualiserTabRunnable restores it.
     */
    @Override
    public void run() {
        activity.equaliserGadgetButton.setVisibility(View.GONE);
    }
}
