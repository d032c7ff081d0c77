/*
 * Click handler for the play button. It pauses the service when the service reports playing, and
 * otherwise starts playback. The button's icon text is swapped later by PlayerControls' play and
 * pause callbacks.
 */
package com.lanvemex.temposlowmo.controls;

import android.view.View;

class PlayToggleListener implements View.OnClickListener
{
    final PlayerControls controls;

    PlayToggleListener(PlayerControls controls)
    {
        this.controls = controls;
    }
    @Override
    public void onClick(View v) {
        if (controls.service.isPlaying()) {
            controls.service.pause();
        }
        else {
            controls.service.play();
        }
    }
}
