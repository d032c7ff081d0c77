/*
 * BASS sync callback that hands next-track preparation to the service's handler, so the listener's
 * prepareNextPlayer runs there rather than on the BASS callback thread.
 */
package com.lanvemex.temposlowmo.service;

import android.util.Log;

import com.un4seen.bass.BASS;

class NextTrackPrepCallback implements BASS.SYNCPROC{

	final BassPlayerService service;
	
	NextTrackPrepCallback(BassPlayerService service) {
		super();
		this.service = service;
	}

	@Override
	public void SYNCPROC(int handle, int channel, int data, Object user) {
		Log.d("BASS PLAYER SERVICE", "BSPlayer nextTrackPrepCallback");
		// The sync must have been registered with the BassPlayerService as its user data.
		BassPlayerService bps = (BassPlayerService) user;
        bps.touch();
        try {
	       service.handler.post(new PrepareNextPlayerRunnable(this, bps));
        } catch (Throwable e) {
     	   Log.e("BASS PLAYER SERVICE", "ERROR :" + e );
        }
	}

}
