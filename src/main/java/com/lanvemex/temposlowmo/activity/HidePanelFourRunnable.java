package com.lanvemex.temposlowmo.activity;

import android.view.View;

class HidePanelFourRunnable implements Runnable {
    final MainActivity activity;

    HidePanelFourRunnable(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Hides the playlist tab and turns off playlist mode in the player service.
     */
    @Override
    public void run() {
        activity.playlistGadgetButton.setVisibility(View.GONE);
        activity.audioPlayerService.setPlaylistInstalled(false);
    }
}
