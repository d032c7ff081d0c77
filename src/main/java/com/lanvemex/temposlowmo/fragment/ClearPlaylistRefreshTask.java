/*
 * Clears the playlist in the audio service, reaching it through the confirm listener, click
 * listener and gadget control chain.
 */
package com.lanvemex.temposlowmo.fragment;

class ClearPlaylistRefreshTask implements Runnable {	
	
	final ClearPlaylistConfirmListener parent;
	
	ClearPlaylistRefreshTask( ClearPlaylistConfirmListener parent ) {
		this.parent = parent;
	}

	@Override
	public void run() {
		parent.parent.control.audioService.clearPlaylist();		
	}
}
