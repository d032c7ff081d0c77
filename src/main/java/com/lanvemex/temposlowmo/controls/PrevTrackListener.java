/*
 * Click handler that asks the PlayerControls' audio service to skip to the previous track.
 */
package com.lanvemex.temposlowmo.controls;

import android.view.View;

class PrevTrackListener implements View.OnClickListener
{
    final PlayerControls controls;

    PrevTrackListener(PlayerControls controls)
    {
        this.controls = controls;
    }
    @Override
    public void onClick(View v) {
        controls.service.skipToPrevious();
    }
}
