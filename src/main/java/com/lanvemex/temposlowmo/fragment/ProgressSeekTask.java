/*
 * Shows a seek target: it sets the ring angle from seconds / trackLength and writes the time as
 * mm:ss.
 */
package com.lanvemex.temposlowmo.fragment;

class ProgressSeekTask implements Runnable {
	
	final ProgressControl control;
	final double seconds; 
	
	ProgressSeekTask( ProgressControl control, double seconds ) {
		this.control = control;
		this.seconds = seconds;
	}
	
	@Override
	public void run() {
		control.setAngleFromProgress( seconds / control.trackLength ); 
		// For example, 75.4 seconds prints "01:15": 75.4 / 60 truncates to 1, and 75 % 60 is 15.
		control.timeInTrackView.setText( String.format( "%02d:%02d", (int)Math.abs((seconds/60)), (int)seconds % 60 ) );
	}
}
