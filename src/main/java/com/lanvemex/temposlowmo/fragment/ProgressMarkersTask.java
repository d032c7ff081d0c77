/*
 * Shows the track length as mm:ss and places the ring handle at the first marker.
 */
package com.lanvemex.temposlowmo.fragment;

import com.lanvemex.temposlowmo.markers.Marker;

import java.util.List;

class ProgressMarkersTask implements Runnable {
	
	final ProgressControl control;
	final List<Marker> markers;
	
	ProgressMarkersTask( ProgressControl c, List<Marker> m ) {
		control = c;
		this.markers = m;
	}

	@Override
	public void run() {
		// For example, a length of 125 seconds shows "02:05": 125 / 60 truncates to 2, and 125 %
		// 60 is 5.
		control.trackLengthView.setText( String.format( "%02d:%02d", (int)Math.abs( ( control.trackLength / 60.0 ) ), (int)control.trackLength % 60 ) );
		
		// With no markers, only the length text changes.
		if ( markers.size() > 0 ) {
			control.setAngleFromProgress( markers.get( 0 ).getTime() / control.trackLength );
		}		
	}
}
