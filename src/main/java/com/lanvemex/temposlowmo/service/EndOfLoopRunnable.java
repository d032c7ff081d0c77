package com.lanvemex.temposlowmo.service;

import com.lanvemex.temposlowmo.markers.BassStream;
import com.lanvemex.temposlowmo.markers.Marker;

/**
 * Seeks the stream back to the start of the loop.
 *
 */
class EndOfLoopRunnable implements Runnable {

	final EndOfLoopSyncCallback owner;
	final BassPlayerService service;
	final Marker startMarker;
	final BassStream stream;
	
	EndOfLoopRunnable(EndOfLoopSyncCallback owner, BassPlayerService service, Marker startMarker, BassStream stream) {
		super();
		this.owner = owner;
		this.service = service;
		this.startMarker = startMarker;
		this.stream = stream;
	}

	/**
	 * Seeks the stream captured when the sync fired, which may no longer be the active stream when
	 * this runs.
	 */
	@Override
	public void run() {
		// Seek back to the starting marker.
		service.seekStream(startMarker.getTime(), stream);
	}

}
