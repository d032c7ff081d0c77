package com.lanvemex.temposlowmo.service;

import com.lanvemex.temposlowmo.markers.Equalizer;
import com.lanvemex.temposlowmo.markers.Marker;
import com.lanvemex.temposlowmo.markers.Track;
import com.lanvemex.temposlowmo.markers.TrackListener;

import java.util.List;

/**
 * AudioPlayerService finds these callbacks by name and parameter types through reflection.
 * Renaming one or changing its parameters silently stops its events, and only a printed stack
 * trace is left.
 */
public abstract interface AudioPlayerListener
  extends TrackListener
{
  public abstract void onAudioPlayerPause();
  
  public abstract void onAudioPlayerPlay();
  
  public abstract void onAudioPlayerSeek();
  
  public abstract void onAudioPlayerReady(Track paramTrack);
  
  /**
   * Receives the track's pitch, which setPitch keeps within -20 to 20.
   */
  public abstract void onAudioPlayerPitchChange(float paramFloat);
  
  public abstract void onAudioPlayerTempoChange(float paramFloat);
  
  public abstract void onAudioPlayerLoopsChange(List paramList);
  
  public abstract void onAudioPlayerMarkerAdded(Marker paramMarker);
  
  public abstract void onAudioPlayerMarkersCleared();
  
  public abstract void onAudioPlayerMarkerRemoved(Marker paramMarker);
  
  public abstract void onAudioPlayerLoopEnabled(boolean paramBoolean);
  
  public abstract void onAudioPlayerPlaylistChange(String paramString, List paramList);
  
  public abstract void onAudioPlayerPlaylistEnabled(boolean paramBoolean);
  
  public abstract void onAudioPlayerSkipForward();
  
  public abstract void onAudioPlayerSkipBack();
  
  public abstract void onAudioPlayerSetBPM(int paramInt);
  
  public abstract void onAudioPlayerSetVolumeEQ(Equalizer paramEqualizer);
  
  public abstract void onAudioPlayerEQChange(Equalizer paramEqualizer);
  
  public abstract void onAudioPlayerReachedEndOfTrack(Track paramTrack);
}
