/*
 * Drives the pre-amp slider. On each progress change it converts the position to a decibel value,
 * shows it in the label, centres the label above the thumb and passes the value to the audio
 * service's setVolume. The value is sent again when dragging stops.
 */
package com.lanvemex.temposlowmo.fragment;

import android.widget.RelativeLayout;
import android.widget.SeekBar;

class EqualiserGadgetSeekListener implements SeekBar.OnSeekBarChangeListener {

	/**
	 * Realign slider and slider heading when slider dragged.
	 */
	final EqualiserGadgetControl equaliserControl;
	

	EqualiserGadgetSeekListener(EqualiserGadgetControl equaliserControl) {
		this.equaliserControl = equaliserControl;
	}

	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// The mapping is linear from -15 to +15, so the midpoint gives 0.0 dB; e.g. progress 25 of
		// 100 gives -7.5.
		double gainValue = 30.0 * ((float)progress / (float)seekBar.getMax()) - 15.0;
		equaliserControl.preAmpValue.setText(String.format("%.1f",gainValue) + "db");
		
		

		// The label centre is the bar's left edge, plus the padded track width scaled by
		// progress/max, plus the left padding.
		int leftMargin = seekBar.getLeft() + 
				(seekBar.getRight() - seekBar.getPaddingRight() - (seekBar.getLeft() + seekBar.getPaddingLeft())) * seekBar.getProgress()
						/ seekBar.getMax();
		leftMargin += seekBar.getPaddingLeft();

		final RelativeLayout.LayoutParams labelMargins = (RelativeLayout.LayoutParams) equaliserControl.preAmpValue.getLayoutParams();
		labelMargins.leftMargin = leftMargin - equaliserControl.preAmpValue.getWidth() / 2;

		equaliserControl.preAmpValue.setLayoutParams(labelMargins);
		
		equaliserControl.audioService.setVolume((float)gainValue);

	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onStopTrackingTouch(SeekBar seekBar) {

	
		double gainValue = 30.0 * ((float)seekBar.getProgress() / (float)seekBar.getMax()) - 15.0;
		
		equaliserControl.audioService.setVolume((float)gainValue);
		
	}
}
