/*
 * Click handler that adds an end-track marker at the current playback position through the audio
 * service. The service allows only one end-track marker per track and throws IllegalStateException
 * for a second one. This handler catches that and shows a message dialog, whose OK button hides it
 * through OkClickListener.
 */
package com.lanvemex.temposlowmo.fragment;

import android.view.View;

import com.lanvemex.temposlowmo.controls.MessageDialog;
import com.lanvemex.temposlowmo.markers.MarkerType;

class EndTrackClickListener implements View.OnClickListener {


    EndTrackClickListener(MarkersGadgetControl markersGadgetControl) {
        this.control = markersGadgetControl;
    }

    final MarkersGadgetControl control;

    @Override
    public void onClick(View view) {
        try {
            this.control.audioService.addMarker(MarkerType.ENDTRACK);
        }
        catch (IllegalStateException e) {
            MessageDialog dialog = new MessageDialog(this.control.getContext());
            dialog.setTitle("Multiple end track markers are not allowed");
            dialog.addButton("OK").setOnClickListener(new OkClickListener(this, dialog));
            dialog.show();
        }
    }
}
