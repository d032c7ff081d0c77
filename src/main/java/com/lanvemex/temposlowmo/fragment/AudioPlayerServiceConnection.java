/*
 * Service connection that hands the bound audio player service to its fragment: it casts the
 * binder, stores the service in the fragment's audioService, registers the fragment as a listener
 * and then calls the fragment's bound hook.
 */
package com.lanvemex.temposlowmo.fragment;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.lanvemex.temposlowmo.service.AudioPlayerBinder;

class AudioPlayerServiceConnection implements ServiceConnection {
	
	final AbstractAudioPlayerFragment fragment;
	
	AudioPlayerServiceConnection( AbstractAudioPlayerFragment fragment ) {
		this.fragment = fragment;
	}

	@Override
	public void onServiceConnected( ComponentName name, IBinder service ) {
		// The cast assumes the binder comes from AudioPlayerService.
		AudioPlayerBinder binder = (AudioPlayerBinder) service;
		fragment.audioService = binder.getService();
		// Registration comes before the hook, so events fired while the hook runs already reach
		// the fragment.
		fragment.audioService.addListener( fragment );
		fragment.onAudioPlayerServiceBound( fragment.audioService );
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Only the listener is removed; audioService keeps its reference.
		if ( fragment.audioService != null  ) {
			fragment.audioService.removeListener( fragment );
		}
	}
}
