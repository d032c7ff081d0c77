/*
 * Callbacks that AudioPlayerService sends to registered listeners for playback, playlist, marker,
 * tempo, pitch and EQ changes, on top of the TrackListener download callbacks. The service finds
 * each method by name and exact parameter types through reflection, then invokes it on every
 * listener. If a method here is renamed or retyped, that event silently stops arriving.
 */
package com.lanvemex.temposlowmo.service;

import com.lanvemex.temposlowmo.markers.Equalizer;
import com.lanvemex.temposlowmo.markers.Marker;
import com.lanvemex.temposlowmo.markers.Track;
import com.lanvemex.temposlowmo.markers.TrackListener;

import java.util.List;

public abstract interface AudioPlayerListener
  extends TrackListener
{
  public abstract void onAudioPlayerPause();
  
  public abstract void onAudioPlayerPlay();
  
  public abstract void onAudioPlayerSeek();
  
  public abstract void onAudioPlayerReady(Track track);
  
  /**
   * Receives the pitch as stored on the track, which setPitch only accepts between -20 and 20.
   */
  public abstract void onAudioPlayerPitchChange(float pitch);
  
  public abstract void onAudioPlayerTempoChange(float tempo);
  
  public abstract void onAudioPlayerLoopsChange(List loops);
  
  public abstract void onAudioPlayerMarkerAdded(Marker marker);
  
  public abstract void onAudioPlayerMarkersCleared();
  
  public abstract void onAudioPlayerMarkerRemoved(Marker marker);
  
  public abstract void onAudioPlayerLoopEnabled(boolean enabled);
  
  /**
   * The name is null after clearPlaylist. The list passed is the service's live playlist, not a
   * copy.
   */
  public abstract void onAudioPlayerPlaylistChange(String playlistName, List playlist);
  
  /**
   * Receives whether the playlist is active, meaning both installed and enabled, not the raw flag
   * that changed.
   */
  public abstract void onAudioPlayerPlaylistEnabled(boolean enabled);
  
  public abstract void onAudioPlayerSkipForward();
  
  public abstract void onAudioPlayerSkipBack();
  
  /**
   * Receives the BPM read back from the track after it was set.
   */
  public abstract void onAudioPlayerSetBPM(int bpm);
  
  public abstract void onAudioPlayerSetVolumeEQ(Equalizer eq);
  
  public abstract void onAudioPlayerEQChange(Equalizer eq);
  
  public abstract void onAudioPlayerReachedEndOfTrack(Track track);
}
