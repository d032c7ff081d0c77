/*
 * Click handler that asks the PlayerControls' audio service to play the next track, passing true
 * to playNext.
 */
package com.lanvemex.temposlowmo.controls;

import android.view.View;

class NextTrackListener implements View.OnClickListener
{
    final PlayerControls controls;

    NextTrackListener(PlayerControls controls)
    {
        this.controls = controls;
    }
    @Override
    public void onClick(View v) {
        controls.service.playNext(true);
    }
}
