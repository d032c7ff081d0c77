/*
 * Runs on the service handler when a track ends with nothing queued after it. It reports the ended
 * source to the listener and clears the ready flag.
 */
package com.lanvemex.temposlowmo.service;

import com.lanvemex.temposlowmo.markers.BassStream;

class NoNextTrackRunnable implements Runnable {

	final MixerSyncCallback owner;
	final BassPlayerService service;
	final BassStream stream;
	
	NoNextTrackRunnable(MixerSyncCallback owner, BassPlayerService service, BassStream stream) {
		super();
		this.owner = owner;
		this.service = service;
		this.stream = stream;
	}

	@Override
	public void run() {
		 service.listener.reachedEndOfTrack(stream.getSource());
		 // Clearing ready lets the mixer callback handle the next end of track.
		 owner.service.ready = false;
	}
}
