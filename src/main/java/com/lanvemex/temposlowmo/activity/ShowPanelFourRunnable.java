package com.lanvemex.temposlowmo.activity;

import android.view.View;

class ShowPanelFourRunnable implements Runnable {
    final MainActivity activity;

    ShowPanelFourRunnable(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Shows the playlist tab and turns on playlist mode in the player service;
     * HidePanelFourRunnable reverses both.
     */
    @Override
    public void run() {
        activity.playlistGadgetButton.setVisibility(View.VISIBLE);
        activity.audioPlayerService.setPlaylistInstalled(true);
    }
}
