/*
 * Clicking a marker button seeks to that marker. The marker's time divided by trackLength gives a
 * fraction for dragToProgress, e.g. time 30 on a track of length 120 gives 0.25.
 */
package com.lanvemex.temposlowmo.fragment;

import android.view.View;

import com.lanvemex.temposlowmo.markers.Marker;
import com.lanvemex.temposlowmo.view.MarkerButton;

class ProgressMarkerClickListener implements View.OnClickListener {

	final ProgressControl	progressControl;

	ProgressMarkerClickListener(ProgressControl progressControl) {
		this.progressControl = progressControl;
	}
	
	@Override
	public void onClick(View view) {
		Marker marker = ((MarkerButton) view).getMarker();
		progressControl.dragToProgress(marker.getTime() 
				/ progressControl.trackLength);		
	}	
}
