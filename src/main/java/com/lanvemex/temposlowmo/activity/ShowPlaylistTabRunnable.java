package com.lanvemex.temposlowmo.activity;

import android.view.View;

class ShowPlaylistTabRunnable implements Runnable {
    final MainActivity activity;

    ShowPlaylistTabRunnable(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Shows the playlist tab and turns on playlist mode in the player service;
     * HidePlaylistTabRunnable reverses both.
     */
    @Override
    public void run() {
        activity.playlistGadgetButton.setVisibility(View.VISIBLE);
        activity.audioPlayerService.setPlaylistInstalled(true);
    }
}
