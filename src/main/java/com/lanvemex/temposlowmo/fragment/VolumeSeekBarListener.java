/*
 * Applies the volume bar only when the user lets go. The progress of 0..100 is scaled to the music
 * stream's maximum and truncated, e.g. progress 50 with maximum 15 gives 7.5, which is set as 7.
 * Flags of 0 show no system volume UI.
 */
package com.lanvemex.temposlowmo.fragment;

import android.content.Context;
import android.media.AudioManager;
import android.widget.SeekBar;

class VolumeSeekBarListener implements SeekBar.OnSeekBarChangeListener {

	final VolumeGadgetControl	volumeControl;

	VolumeSeekBarListener(VolumeGadgetControl volumeControl) {
		this.volumeControl = volumeControl;
	}

	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) { }

	public void onStartTrackingTouch(SeekBar seekBar) { }

	public void onStopTrackingTouch(SeekBar seekBar) {
		
        AudioManager audioManager = (AudioManager) volumeControl.getActivity().getSystemService(Context.AUDIO_SERVICE);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int)((float)audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * (float)(seekBar.getProgress() /100.0)), 0);
		
	}
}
