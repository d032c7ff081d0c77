/*
 * Rebuilds the track list by creating a new PlaylistAdapter over the activity and audio service
 * and setting it on trackList.
 */
package com.lanvemex.temposlowmo.fragment;

import com.lanvemex.temposlowmo.adapters.PlaylistAdapter;

class PlaylistAdapterRefresher implements Runnable {
	
	final PlaylistControl control;
	
	PlaylistAdapterRefresher(final PlaylistControl control) {
		this.control = control;
	}

	@Override
	public void run() {
		PlaylistAdapter adapter = new PlaylistAdapter( control.getActivity(), control.audioService );
		control.trackList.setAdapter( adapter );
	}
}
