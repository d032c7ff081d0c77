/*
 * Hides the playlist tab button and tells the player service that the playlist is not installed;
 * ShowPlaylistTabRunnable reverses both.
 */
package com.lanvemex.temposlowmo.activity;

import android.view.View;

class HidePlaylistTabRunnable implements Runnable {
    final MainActivity activity;

    HidePlaylistTabRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.playlistGadgetButton.setVisibility(View.GONE);
        // The service flag is cleared together with the button, so the two stay in step.
        activity.audioPlayerService.setPlaylistInstalled(false);
    }
}
