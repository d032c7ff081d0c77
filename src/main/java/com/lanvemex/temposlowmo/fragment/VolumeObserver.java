/*
 * Keeps the volume bar in step with the system music-stream volume. The constructor sets the bar
 * once from the current level. Each content change reads the level again and sets the bar as a
 * percentage of the maximum. lastVolume holds the level last seen and is replaced whenever the new
 * reading differs.
 */
package com.lanvemex.temposlowmo.fragment;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;
import android.util.Log;

class VolumeObserver extends ContentObserver {

    final VolumeGadgetControl volumeControl;	
    Context context;
    float lastVolume;
    
    public VolumeObserver(VolumeGadgetControl volumeControl, Context c, Handler handler) {
      super(handler);
      this.volumeControl = volumeControl;
      context = c;
      AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
      lastVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
      float maxVol = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
      // The percentage is truncated; e.g. level 7 of maximum 15 gives 46.67, which is stored as
      // 46.
      int percentage = (int)((lastVolume/maxVol) *100.0f);
      Log.d("", "percentage " + percentage);
      this.volumeControl.volumeBar.setProgress(percentage);
      
    }

    @Override   
    public boolean deliverSelfNotifications() {
      return super.deliverSelfNotifications();
    }                          

    @Override
    public void onChange(boolean selfChange) {
      super.onChange(selfChange);

      AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
      float currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
      float maxVol = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
      int percentage = (int)((currentVolume/maxVol) *100.0f);
      Log.d("", "percentage " + percentage);
      this.volumeControl.volumeBar.setProgress(percentage);
      
      // A positive delta means the volume went down since the last reading. A zero delta leaves
      // lastVolume as it is, since it already equals the current level.
      float delta = lastVolume - currentVolume;
      if(delta>0)
      {
          Log.d("", "Decreased " + delta);
          lastVolume = currentVolume;
      } else if(delta<0) {
          Log.d("", "Increased" + delta);
          lastVolume = currentVolume;
      }
    }
  }
