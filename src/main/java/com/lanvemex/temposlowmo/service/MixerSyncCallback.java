package com.lanvemex.temposlowmo.service;

import android.util.Log;

import com.lanvemex.temposlowmo.markers.BassStream;
import com.lanvemex.temposlowmo.markers.Track;
import com.un4seen.bass.BASS;

/**
 * Sync callback fired by the mixer at the end of the current track.
 *
 */
class MixerSyncCallback implements BASS.SYNCPROC {

	final BassPlayerService service;
	
	MixerSyncCallback(BassPlayerService service){
		this.service = service;
	}

	/**
	 * If a next track is pending, switch to it; otherwise report the
	 * end of the current track.
	 */
	@Override
	public void SYNCPROC(int handle, int channel, int data, Object user) {
		Log.i("BASS PLAYER SERVICE", "BSPlayer mixerSyncCallback");
		// user must be an Object[] with the service at index 0 and the stream at index 1.
		Object[] parms = (Object[]) user;
		BassPlayerService bps = (BassPlayerService) parms[0];
		BassStream ps = (BassStream) parms [1];
		
		bps.touch();
		
		// The pending track is read once, so the branch taken and the runnable posted see the same
		// track.
		final Track nextTrack = bps.pendingTrack;
		
		/*
		 * Handle the end of track only once; the posted runnable
		 * clears the flag again.
		 */
		if(!service.ready){
			// Stays true until a posted runnable clears it, so repeat syncs are ignored meanwhile.
			// If posting throws, nothing here clears it.
			service.ready = true;
			
			
			if(nextTrack != null){
				Log.i("BASS PLAYER SERVICE", "BSPlayer next track prepared");
				try {
					service.handler.post(new NextTrackRunnable(this, bps, ps, nextTrack));
				} catch (Throwable e) {
					Log.e("BASS PLAYER SERVICE", "ERROR :" + e );
				}
				
				
			}else{
				Log.i("BASS PLAYER SERVICE", "BSPlayer no next track prepared");
				try {
					service.handler.post(new NoNextTrackRunnable(this, bps, ps));
				} catch (Throwable e) {
					Log.e("BASS PLAYER SERVICE", "ERROR :" + e );
				}
			}
	 }
  }
}
