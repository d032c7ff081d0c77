package com.lanvemex.temposlowmo.service;

import android.os.Handler;

import com.lanvemex.temposlowmo.markers.BassStream;
import com.lanvemex.temposlowmo.markers.Track;
import com.un4seen.bass.BASS;

/**
 * Prepares the effects of the stream and schedules the switch to the
 * pending next track.
 */
class NextTrackRunnable implements Runnable {
	final MixerSyncCallback owner;
	final BassPlayerService service;
	final BassStream stream;
	final Track nextTrack;
	
	NextTrackRunnable(MixerSyncCallback mixerSyncCallback,
			BassPlayerService bps, BassStream ps, Track nextTrack) {
		super();
		this.owner = mixerSyncCallback;
		this.service = bps;
		this.stream = ps;
		this.nextTrack = nextTrack;
	}

	/**
	 * Effects are reset and set up again on the outgoing stream before the delayed switch is scheduled.
	 */
	@Override
	public void run() {
        // Reset the effect settings
        service.resetEffects(stream);
		// Set up the effects on this stream
        service.setupEffects(stream);
        /*
         * Delay the switch by the playback buffer length less 200 ms.
         */
        
        final Handler h =  new Handler();

        // new Handler() uses this thread's looper, so the switch runs on the same thread. Example:
        // a 500 ms buffer gives a 300 ms delay; a negative delay runs as soon as possible.
        h.postDelayed(new TrackSwitchDelayedRunnable(this), BASS.BASS_GetConfig(BASS.BASS_CONFIG_BUFFER) - 200);
	}
}
