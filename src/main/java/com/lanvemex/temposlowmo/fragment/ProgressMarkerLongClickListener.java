/*
 * A long press on a marker button removes that marker through the audio service. Returning true
 * consumes the press, so it is not also handled as a click.
 */
package com.lanvemex.temposlowmo.fragment;

import android.view.View;

import com.lanvemex.temposlowmo.markers.Marker;
import com.lanvemex.temposlowmo.view.MarkerButton;

class ProgressMarkerLongClickListener implements View.OnLongClickListener {

	final ProgressControl	progressControl;

	ProgressMarkerLongClickListener(ProgressControl progressControl) {
		this.progressControl = progressControl;
	}
	
	@Override
	public boolean onLongClick(View view) {
		Marker marker = ((MarkerButton) view).getMarker();
		progressControl.audioService.removeMarker(marker);
		return true;
	}	
}
