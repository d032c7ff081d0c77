package com.lanvemex.temposlowmo.activity;

import android.view.View;

class ShowEqualiserTabRunnable implements Runnable {
    final MainActivity activity;

    ShowEqualiserTabRunnable(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Makes the equaliser tab button visible; HideEqualiserTabRunnable undoes this.
     */
    @Override
    public void run() {
        activity.equaliserGadgetButton.setVisibility(View.VISIBLE);
    }
}
