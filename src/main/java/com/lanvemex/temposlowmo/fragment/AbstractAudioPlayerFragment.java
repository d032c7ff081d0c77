/*
 * Base fragment that connects a screen to the audio player service and receives its callbacks. It
 * binds and starts the service once per lifecycle, and an AudioPlayerServiceConnection stores the
 * bound service in audioService, registers the fragment as a listener and calls
 * onAudioPlayerServiceBound. onDestroy undoes this by removing the listener, stopping and
 * unbinding the service and clearing both fields. Every player callback has an empty default, so
 * subclasses override only the events they use.
 */
package com.lanvemex.temposlowmo.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.lanvemex.temposlowmo.markers.Equalizer;
import com.lanvemex.temposlowmo.markers.Marker;
import com.lanvemex.temposlowmo.markers.Track;
import com.lanvemex.temposlowmo.service.AudioPlayerListener;
import com.lanvemex.temposlowmo.service.AudioPlayerService;

import java.util.List;

public abstract class AbstractAudioPlayerFragment extends Fragment implements AudioPlayerListener {
	
	/**
	 * Null until the connection reports the service bound, and null again after onDestroy, so code
	 * reading it outside callbacks must allow for null.
	 */
	public AudioPlayerService audioService;
	
	/**
	 * One connection per fragment, used for both bindService and unbindService so the unbind
	 * matches the bind.
	 */
	private ServiceConnection serviceConnection = new AudioPlayerServiceConnection( this );
	
	/**
	 * Serves as the "already bound" flag: non-null from the first bind until onDestroy.
	 */
	private Intent serviceIntent;
	
	/**
	 * Binds and starts the service only when no intent is held. Both this method and onResume() run the
	 * same check, so the service is bound once; onDestroy() clears the intent so the next call binds
	 * again.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated( savedInstanceState );
		
		Log.i( "ABS_AUDIO_PLAYER_FRAG", getClass().getSimpleName() + " onActivityCreated" );
		
		 if ( serviceIntent == null ) {
			serviceIntent = new Intent( getActivity(), AudioPlayerService.class );
			getActivity().bindService( serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE );
			getActivity().startService( serviceIntent );
		}
	}
	
	@Override
	public void onResume() {
		Log.i( "ABS_AUDIO_PLAYER_FRAG", getClass().getSimpleName() + " onResume" );
		
		 if ( serviceIntent == null ) {
			serviceIntent = new Intent( getActivity(), AudioPlayerService.class );
			getActivity().bindService( serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE );
			getActivity().startService( serviceIntent );
		}
		
		// The superclass resume runs after the bind has been requested.
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		Log.i( "ABS_AUDIO_PLAYER_FRAG", getClass().getSimpleName() + " onDestroy" );
		
	    // The listener is removed before unbinding so the service stops calling back into a
	    // fragment that is being destroyed.
	    if ( audioService != null  ) {
	    	audioService.removeListener( this );
	    }
		super.onDestroy();
		
		// Relies on serviceIntent having been set by onActivityCreated or onResume.
		getActivity().stopService( serviceIntent  );
		getActivity().unbindService( serviceConnection );
		
		// Clearing both fields lets the next onActivityCreated or onResume bind afresh.
		audioService = null;
		serviceIntent = null;
	}
	
	/**
	 * Called by the connection after audioService is set and this fragment is registered as a
	 * listener, so implementations can use the service at once.
	 */
	protected abstract void onAudioPlayerServiceBound( AudioPlayerService service );
	
	/**
	 * Empty defaults for every listener callback; subclasses override only what they need.
	 */
	@Override
	public void onTrackProgress( long millisecs, Track track ) {};
	
	@Override
	public void onTrackReady( Track track ) {};

	@Override
	public void onTrackLoadFailed(Track track, Exception e) {};
	
	@Override
	public void onTrackSaveFailed(Track track, Exception e) {};
	
	public void onAudioPlayerReady( Track track ) {};
	
	public void onAudioPlayerReachedEndOfTrack( Track track ) {};
	
	public void onAudioPlayerPause() {};
	
	public void onAudioPlayerPlay() {};
	
	public void onAudioPlayerSeek() {};
	
	public void onAudioPlayerSkipBack() {};
	
	public void onAudioPlayerSkipForward() {};
	
	public void onAudioPlayerPitchChange( float pitch ) {};
	
	public void onAudioPlayerTempoChange( float tempo ) {};
	
	public void onAudioPlayerSetBPM( int bpm ) {};
	
	public void onAudioPlayerMarkerAdded( Marker marker ) {};

	@Override
	public void onAudioPlayerMarkersCleared() {};

	@Override
	public void onAudioPlayerMarkerRemoved(Marker marker) {};
	
	@Override
	public void onAudioPlayerLoopsChange(List markers ) {	};

	public void onAudioPlayerLoopEnabled(boolean enabled) {};

	public void onAudioPlayerSetVolumeEQ(Equalizer eq) {};

	public void onAudioPlayerEQChange( Equalizer eq ) {};	
	
	public void onAudioPlayerPlaylistChange( String playlistName, List playlist) {};
	
	public void onAudioPlayerPlaylistEnabled( boolean enabled) {}	;
}
