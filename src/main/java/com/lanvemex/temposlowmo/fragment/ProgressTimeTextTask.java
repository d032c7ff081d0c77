/*
 * Writes the given seconds as mm:ss into timeInTrackView; for example, 61.9 gives "01:01".
 */
package com.lanvemex.temposlowmo.fragment;

class ProgressTimeTextTask implements Runnable {
	
	final ProgressControl control;
	final double seconds; 
	
	ProgressTimeTextTask( ProgressControl control, double seconds ) {
		this.control = control;
		this.seconds = seconds;
	}
	
	@Override
	public void run() {
		control.timeInTrackView.setText( String.format( "%02d:%02d", (int)Math.abs((seconds/60)), (int)seconds % 60 ) );
	}
}
