/*
 * Connects MainActivity to the audio player service once binding completes. It stores the service
 * on the activity, registers the activity with it, builds the player controls around it and copies
 * its loop state into the activity. It then runs the track and playlist auto-loads. The track
 * settings and purchase connections run the same auto-loads, so these methods can run several
 * times per start.
 */
package com.lanvemex.temposlowmo.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.lanvemex.temposlowmo.R;
import com.lanvemex.temposlowmo.controls.PlayerControls;
import com.lanvemex.temposlowmo.service.AudioPlayerBinder;

class AudioPlayerServiceConnection implements ServiceConnection {
    final MainActivity activity;

    AudioPlayerServiceConnection(final MainActivity activity) {
        this.activity = activity;
    }

    public void onServiceConnected(final ComponentName componentName, final IBinder service) {
        activity.audioPlayerService = ((AudioPlayerBinder)service).getService();
        activity.audioPlayerService.setActivity(activity);
        activity.audioPlayerBound = true;
        Log.i("MAIN ACTIVITY", "audioPlayerService bound");
        // The controls are built only here because PlayerControls takes the service reference,
        // which exists only after binding.
        activity.playerListener = new PlayerControls(activity, activity.findViewById(R.id.audioControlsView), activity.audioPlayerService);
        Log.i("MAIN ACTIVITY", "already playing: " + activity.audioPlayerService.isPlaying());
        activity.onAudioPlayerLoopEnabled(activity.audioPlayerService.isLoopEnabled());

        activity.autoLoadTrack(activity.loadedTrackPath);
        Log.i("MAIN_ACTIVITY", "audioPlayerService bound about to auto load playlist");
        activity.autoLoadPlaylist();
    }

    /**
     * Only audioPlayerBound is cleared; the service and listener references stay set.
     */
    public void onServiceDisconnected(final ComponentName componentName) {
        activity.audioPlayerBound = false;
    }
}
