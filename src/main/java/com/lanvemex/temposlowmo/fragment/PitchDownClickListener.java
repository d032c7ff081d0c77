/*
 * Pitch-down button: each click passes -0.5 to the audio service's adjustPitch.
 */
package com.lanvemex.temposlowmo.fragment;

import android.view.View;

class PitchDownClickListener implements View.OnClickListener {
	
	final PitchGadgetControl control;
	
	PitchDownClickListener( PitchGadgetControl control ) {
		this.control = control;
	}

	@Override
	public void onClick(View v) {
		control.audioService.adjustPitch( -0.5f );
	}
}
