/*
 * Posted by NextTrackPrepCallback so that the listener's prepareNextPlayer runs on the service
 * handler's thread.
 */
package com.lanvemex.temposlowmo.service;

class PrepareNextPlayerRunnable implements Runnable {

	final NextTrackPrepCallback owner;
	final BassPlayerService service;
	
	PrepareNextPlayerRunnable(NextTrackPrepCallback owner, BassPlayerService service) {
		super();
		this.owner = owner;
		this.service = service;
	}

	@Override
	public void run() {
		service.listener.prepareNextPlayer();
	}

}
