/*
 * Binds five transport buttons in a given view to an AudioPlayerService and keeps their state in
 * step with it. Construction registers this object as a service listener, applies the icon
 * typeface and attaches one small click-listener class per button. Those listeners reach the
 * service through the package-level service field. From then on, service callbacks drive the UI:
 * play and pause swap the play button's icon text, ready enables the controls, and playlist events
 * enable or dim the track buttons. Enabled buttons use the text colour rgb(235, 137, 0) and
 * disabled ones rgb(182, 95, 28).
 */
package com.lanvemex.temposlowmo.controls;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.lanvemex.temposlowmo.AndroidUtils;
import com.lanvemex.temposlowmo.R;
import com.lanvemex.temposlowmo.markers.Equalizer;
import com.lanvemex.temposlowmo.markers.Marker;
import com.lanvemex.temposlowmo.markers.Track;
import com.lanvemex.temposlowmo.service.AudioPlayerListener;
import com.lanvemex.temposlowmo.service.AudioPlayerService;

import java.util.List;

/**
 * Audio player controls: play/pause, seek and previous/next track buttons.
 */
public class PlayerControls implements AudioPlayerListener {

	/**
	 * Used to read string resources for the play button's icon text.
	 */
	private Context context;
	/**
	 * Root view that the constructor searches for the button ids.
	 */
	private View view;
    /**
     * Package-private so the button click listeners in this package can call the service directly.
     */
    AudioPlayerService service;

    private Typeface typeface;

    private Button playButton;
    private Button seekBackButton;
    private Button seekForwardButton;
    private Button prevTrackButton;
    private Button nextTrackButton;

    public PlayerControls(Context context, View view, AudioPlayerService service)
    {
        this.context = context;
        this.view = view;
        this.service = service;
        // Runs last because setupControls needs the context, view and service fields already
        // assigned.
        setupControls();
    }

    private void setupControls()
    {
        service.addListener(this);

        //Set typeface
        typeface = AndroidUtils.getIconTypeface(context);

    	// Each id must exist in the given view; otherwise findViewById returns null and the
    	// setTypeface calls below throw.
    	prevTrackButton = view.findViewById(R.id.prev_track);
    	seekBackButton = view.findViewById(R.id.seek_back);
    	playButton = view.findViewById(R.id.play);
    	seekForwardButton = view.findViewById(R.id.seek_forward);
    	nextTrackButton = view.findViewById(R.id.next_track);

        // The icon typeface is applied to every button so icon strings such as fa_play and
        // fa_pause render with it.
        prevTrackButton.setTypeface(typeface);
        seekBackButton.setTypeface(typeface);
        playButton.setTypeface(typeface);
        seekForwardButton.setTypeface(typeface);
        nextTrackButton.setTypeface(typeface);

        prevTrackButton.setOnClickListener(new PrevTrackListener(this));
        nextTrackButton.setOnClickListener(new NextTrackListener(this));

        seekBackButton.setOnClickListener(new SeekBackListener(this));
        seekForwardButton.setOnClickListener(new SeekForwardListener(this));

        playButton.setOnClickListener(new PlayToggleListener(this));
    }

    @Override
    public void onAudioPlayerPause() {
        // Shows the play icon so the next tap, routed through PlayToggleListener, resumes
        // playback.
        Log.i("AUDIO CONTROLLER", "onPause");
        //when player is paused, reset button to a play button
        playButton.setText(context.getResources().getString(R.string.fa_play));
    }

    @Override
    public void onAudioPlayerReady(Track track) {
        Log.i("AUDIO CONTROLLER", "onReady");

        //Enable play and other controls
        playButton.setEnabled(true);
        playButton.setTextColor(Color.rgb(235, 137, 0));

        prevTrackButton.setEnabled(true);
        prevTrackButton.setTextColor(Color.rgb(235, 137, 0));

        seekBackButton.setEnabled(true);
        seekBackButton.setTextColor(Color.rgb(235, 137, 0));

        seekForwardButton.setEnabled(true);
        seekForwardButton.setTextColor(Color.rgb(235, 137, 0));

        // Both track buttons start disabled and are re-enabled only when a playlist is active and
        // non-empty, prev when the service is not at the start and next when it is not at the end.
        // For example, on the first of three tracks, prev stays dim and next is enabled.
        nextTrackButton.setEnabled(false);
        prevTrackButton.setEnabled(false);
        nextTrackButton.setTextColor(Color.rgb(182, 95, 28));
        prevTrackButton.setTextColor(Color.rgb(182, 95, 28));
        if (service.isPlaylistActive())
        {
            List tracks = service.getPlaylist();
            if (tracks != null && !tracks.isEmpty()) {

                if (!service.isAtStart()) {
                    prevTrackButton.setEnabled(true);
                    prevTrackButton.setTextColor(Color.rgb(235, 137, 0));
                }
                if (!service.isAtEnd()) {
                    nextTrackButton.setEnabled(true);
                    nextTrackButton.setTextColor(Color.rgb(235, 137, 0));
                }
            }
        }
    }

    /**
     * No-op; seeking does not change any button state.
     */
    @Override
    public void onAudioPlayerSeek() {

    }

    @Override
    public void onAudioPlayerPlay() {
        playButton.setText(context.getResources().getString(R.string.fa_pause));
    }

    @Override
    public void onAudioPlayerSkipBack() {

    }

    @Override
    public void onAudioPlayerSkipForward() {

    }

    @Override
    public void onAudioPlayerPitchChange(float pitch) {

    }

    @Override
    public void onAudioPlayerTempoChange(float tempo) {

    }

    @Override
    public void onAudioPlayerSetBPM(int bpm) {

    }

    /**
     * Reaching the end of a track leaves the buttons unchanged here.
     */
    @Override
    public void onAudioPlayerReachedEndOfTrack(Track track) {

    }

    @Override
    public void onAudioPlayerMarkerAdded(Marker marker) {

    }

    @Override
    public void onAudioPlayerMarkersCleared() {

    }

    @Override
    public void onAudioPlayerMarkerRemoved(Marker marker) {

    }

    @Override
    public void onAudioPlayerLoopsChange(List loops) {

    }

    @Override
    public void onAudioPlayerLoopEnabled(boolean enabled) {

    }

    @Override
    public void onAudioPlayerSetVolumeEQ(Equalizer eq) {

    }

    @Override
    public void onAudioPlayerEQChange(Equalizer eq) {

    }

    @Override
    public void onAudioPlayerPlaylistChange(String playlistName, List tracks) {
        Log.i("AUDIO CONTROLLER", "onAudioPlayerPlaylistChange");
        if (service.isPlaylistActive()) {
            if (tracks.isEmpty()) {
                playButton.setEnabled(false);
                playButton.setTextColor(Color.rgb(182, 95, 28));
                prevTrackButton.setEnabled(false);
                prevTrackButton.setTextColor(Color.rgb(182, 95, 28));
                seekBackButton.setEnabled(false);
                seekBackButton.setTextColor(Color.rgb(182, 95, 28));
                seekForwardButton.setEnabled(false);
                seekForwardButton.setTextColor(Color.rgb(182, 95, 28));
                nextTrackButton.setEnabled(false);
                nextTrackButton.setTextColor(Color.rgb(182, 95, 28));
                prevTrackButton.setEnabled(false);
                prevTrackButton.setTextColor(Color.rgb(182, 95, 28));
            }

        }
    }

    @Override
    public void onAudioPlayerPlaylistEnabled(boolean enabled) {
        nextTrackButton.setEnabled(false);
        prevTrackButton.setEnabled(false);
        nextTrackButton.setTextColor(Color.rgb(182, 95, 28));
        prevTrackButton.setTextColor(Color.rgb(182, 95, 28));
        if (service.isPlaylistActive())
        {
            List tracks = service.getPlaylist();
            if (tracks != null && !tracks.isEmpty()) {

                if (!service.isAtStart()) {
                    prevTrackButton.setEnabled(true);
                    prevTrackButton.setTextColor(Color.rgb(235, 137, 0));
                }
                if (!service.isAtEnd()) {
                    nextTrackButton.setEnabled(true);
                    nextTrackButton.setTextColor(Color.rgb(235, 137, 0));
                }
            }
        }
    }

    /**
     * Progress, track-ready and load or save failure events are not reflected in these controls.
     */
    @Override
    public void onTrackProgress(long progress, Track track) {

    }

    @Override
    public void onTrackReady(Track track) {

    }

    @Override
    public void onTrackLoadFailed(Track track, Exception ex) {

    }

    @Override
    public void onTrackSaveFailed(Track track, Exception ex) {

    }
}
