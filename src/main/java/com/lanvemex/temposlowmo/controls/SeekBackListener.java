/*
 * Click handler that seeks 10 back from the service's current position, for example from 25.0 to
 * 15.0. Near the start, the value passed can be negative.
 */
package com.lanvemex.temposlowmo.controls;

import android.view.View;

class SeekBackListener implements View.OnClickListener
{
    final PlayerControls controls;

    SeekBackListener(PlayerControls controls)
    {
        this.controls = controls;
    }
    @Override
    public void onClick(View v) {
        controls.service.seek(controls.service.getCurrentPosition() - 10.0);
    }
}
