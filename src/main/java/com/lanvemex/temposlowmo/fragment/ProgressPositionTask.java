/*
 * Moves the ring to the player's current position divided by the track length.
 */
package com.lanvemex.temposlowmo.fragment;

class ProgressPositionTask implements Runnable {
	
	final ProgressControl progressControl; 
	
	ProgressPositionTask(ProgressControl c) {
		this.progressControl = c;
	}

	@Override
	public void run() {
		// Does nothing while the service is unbound.
		if ( progressControl.audioService != null ) {
			progressControl.setAngleFromProgress( progressControl.audioService.getCurrentPosition() / progressControl.trackLength );
		}
	}
}
