/*
 * Adds a STARTTRACK marker on click. If addMarker throws IllegalStateException, this is reported
 * as a second start-track marker, and a dialog with one OK button is shown instead.
 */
package com.lanvemex.temposlowmo.fragment;

import android.view.View;
import android.widget.Button;

import com.lanvemex.temposlowmo.controls.MessageDialog;
import com.lanvemex.temposlowmo.markers.MarkerType;

class MarkersStartTrackClickListener implements View.OnClickListener {

	
	final MarkersGadgetControl markersControl;

	MarkersStartTrackClickListener(MarkersGadgetControl markersControl) {
		this.markersControl = markersControl;
	}

	@Override
	public void onClick(View view) {
		try {
			markersControl.audioService.addMarker(MarkerType.STARTTRACK);
		} catch (IllegalStateException e) {
			MessageDialog messageDialog = new MessageDialog(markersControl.getActivity());
			messageDialog.setTitle("Multiple start track markers are not allowed");

			// Close the dialog when OK is pressed.
			Button ok = messageDialog.addButton("OK");
			ok.setOnClickListener(new DismissClickListener(this, messageDialog));

			messageDialog.show();	
		}
		
	}
}
