/*
 * Orders markers ascending by time, with compare delegating to compareMarkers; progressControl is
 * stored but never read here.
 */
package com.lanvemex.temposlowmo.fragment;

import com.lanvemex.temposlowmo.markers.Marker;

import java.util.Comparator;

class LoopStartComparator implements Comparator<Marker> {
	
	final ProgressControl progressControl;
	
	LoopStartComparator( ProgressControl progressControl ) {
		this.progressControl = progressControl;
	}

	@Override
	public int compare(Marker marker1, Marker marker2) {
		return compareMarkers( marker1, marker2 );
	}

	/**
	 * Float.compare returns 0 for equal times.
	 */
	public int compareMarkers(Marker marker1, Marker marker2) {
		// Sorts ascending by time.
		return Float.compare(marker1.getTime(), marker2.getTime());
	}
}
