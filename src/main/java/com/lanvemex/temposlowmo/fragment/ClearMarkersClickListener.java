/*
 * Click handler that clears every marker on the player's current track through the control's audio
 * service. The service does nothing when no player or track is loaded.
 */
package com.lanvemex.temposlowmo.fragment;

import android.view.View;

class ClearMarkersClickListener implements View.OnClickListener {


    ClearMarkersClickListener(MarkersGadgetControl markersGadgetControl) {
        this.control = markersGadgetControl;
    }

    final MarkersGadgetControl control;


    @Override
    public void onClick(View view) {
        // The service clears the track's marker list in place and sends
        // onAudioPlayerMarkersCleared, so marker views update through that callback.
        this.control.audioService.clearMarkers();
    }
}
