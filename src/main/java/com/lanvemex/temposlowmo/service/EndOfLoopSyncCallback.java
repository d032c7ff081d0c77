package com.lanvemex.temposlowmo.service;

import android.util.Log;

import com.lanvemex.temposlowmo.markers.BassStream;
import com.lanvemex.temposlowmo.markers.Marker;
import com.un4seen.bass.BASS;

/**
 * Sync callback fired when playback reaches the end of a loop. Posts a seek
 * back to the loop's start marker.
 *
 */
class EndOfLoopSyncCallback implements BASS.SYNCPROC {

	final BassPlayerService service;
	
	EndOfLoopSyncCallback(BassPlayerService service){
		this.service = service;
	}
	
	@Override
	public void SYNCPROC(int handle, int channel, int data, Object user) {
		Log.i("BASS PLAYER SERVICE", "BSPlayer EndOfLoopSyncCallback");
		// user must be the BassPlayerService given when this sync was set; any other object throws
		// ClassCastException here.
		BassPlayerService bps = (BassPlayerService) user;
		bps.touch();
		
		BassStream ps = bps.getActiveStream();
		
		if(ps != null){
			
			/*
			 * The sync handle is used to look up the marker the loop
			 * was registered with.
			 */
			Marker startMarker = (Marker) ps.getLoopSyncs().get(handle);
			
			if(startMarker != null){
				try {
					// The seek runs later on the handler's thread, not inside the sync callback.
					// If posting throws, it is only logged and this loop pass is not rewound.
					service.handler.post(new EndOfLoopRunnable(this, bps, startMarker, ps));
				} catch (Throwable e) {
					Log.e("BASS PLAYER SERVICE", "ERROR :" + e);
				}
			}
		}
	}

}
