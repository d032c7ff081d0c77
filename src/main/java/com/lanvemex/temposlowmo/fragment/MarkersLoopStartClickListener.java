/*
 * On each click, adds a LOOPSTART marker through the markers control's audio service; addMarker
 * decides where the marker is placed.
 */
package com.lanvemex.temposlowmo.fragment;

import android.view.View;

import com.lanvemex.temposlowmo.markers.MarkerType;

class MarkersLoopStartClickListener implements View.OnClickListener {

	
	final MarkersGadgetControl markersControl;

	MarkersLoopStartClickListener(MarkersGadgetControl markersControl) {
		this.markersControl = markersControl;
	}

	@Override
	public void onClick(View view) {
		markersControl.audioService.addMarker(MarkerType.LOOPSTART);
	}
}
