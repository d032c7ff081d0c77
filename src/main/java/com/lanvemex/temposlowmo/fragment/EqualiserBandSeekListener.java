/*
 * Keeps one equaliser band's value label in step with its slider. On each progress change it
 * converts the position to decibels, writes the label, moves the label over the thumb and sends
 * the gain for bandIndex to the fragment's audio service.
 */
package com.lanvemex.temposlowmo.fragment;

import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

class EqualiserBandSeekListener implements SeekBar.OnSeekBarChangeListener {

	/**
	 * Realign slider and slider heading when slider dragged.
	 */
	final EqualiserFragment	fragment;
	final TextView label;
	final int bandIndex;
	

	EqualiserBandSeekListener(EqualiserFragment equaliserFragment, TextView label, int bandIndex) {
		fragment = equaliserFragment;
		this.label = label;
		this.bandIndex = bandIndex;
	}

	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Progress maps linearly onto -15..+15 dB; with a max of 100, progress 50 gives 30 * 0.5 -
		// 15 = 0.0 and progress 100 gives +15.0.
		double gainValue = 30.0 * ((float)progress / (float)seekBar.getMax()) - 15.0;
		label.setText(String.format("%.1f",gainValue) + "db");
		
		final RelativeLayout.LayoutParams seekbarParams = (RelativeLayout.LayoutParams) seekBar.getLayoutParams();

		// The thumb's x position is the bar's left edge, plus the track width between the paddings
		// scaled by progress/max, plus the left padding.
		int leftMargin = seekBar.getLeft()+(seekBar.getRight()-seekBar.getPaddingRight()-(seekBar.getLeft()+seekBar.getPaddingLeft()))*seekBar.getProgress()/seekBar.getMax();
		leftMargin+=seekBar.getPaddingLeft();
		
		
		final RelativeLayout.LayoutParams labelMargins = (RelativeLayout.LayoutParams) label.getLayoutParams();
		// Subtracting half the label width centres the label over the thumb.
		labelMargins.leftMargin = leftMargin-label.getWidth() / 2;

		label.setLayoutParams(labelMargins);
		
		fragment.audioService.setEqBand(bandIndex, (float)gainValue);

	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onStopTrackingTouch(SeekBar seekBar) {

	
		// The final value is sent to the audio service again once dragging ends.
		double gainValue = 30.0 * ((float)seekBar.getProgress() / (float)seekBar.getMax()) - 15.0;
		
		fragment.audioService.setEqBand(bandIndex, (float)gainValue);
		
	}
}
