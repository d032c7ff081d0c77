package com.lanvemex.temposlowmo.service;

/**
 * Adds the pending track's stream to the mixer and notifies the listener
 * that the previous track ended and the next one is ready.
 *
 */
class TrackSwitchDelayedRunnable implements Runnable {
	final NextTrackRunnable parent;

	TrackSwitchDelayedRunnable(NextTrackRunnable parent) {
		super();
		this.parent = parent;
	}

	@Override
	public void run() {
		// The new stream is added to the mixer before listeners hear of the end of the old one.
		parent.service.addStreamToMixer(parent.service.getStream(parent.nextTrack));
		parent.service.listener.reachedEndOfTrack(parent.stream.getSource());
		parent.owner.service.listener.onReadyToPlay(parent.nextTrack, false);
		parent.service.pendingTrack = null;

		// Cleared last, so a further end-of-track sync is ignored until the switch and both
		// listener calls are done.
		parent.owner.service.ready = false;
	}
}
