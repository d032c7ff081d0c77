/*
 * Resets all equaliser settings in the audio service, then sets the pre-amp slider to its
 * midpoint, which maps to 0 dB. If the slider has a change listener, that listener then reports
 * the new value.
 */
package com.lanvemex.temposlowmo.fragment;

import android.view.View;

class EqualiserResetClickListener implements View.OnClickListener {

	
	final EqualiserGadgetControl equaliserControl;

	EqualiserResetClickListener(EqualiserGadgetControl equaliserControl) {
		this.equaliserControl = equaliserControl;
	}

	@Override
	public void onClick(View view) {
		equaliserControl.audioService.resetEq();
		equaliserControl.preAmpSlider.setProgress(equaliserControl.preAmpSlider.getMax()/2);
	}
}
