/*
 * Pitch-up button: each click passes 0.5 to the audio service's adjustPitch.
 */
package com.lanvemex.temposlowmo.fragment;

import android.view.View;

class PitchUpClickListener implements View.OnClickListener {
	
	final PitchGadgetControl control;
	
	PitchUpClickListener( PitchGadgetControl c ) {
		this.control = c;
	}

	@Override
	public void onClick(View v) {
		control.audioService.adjustPitch( 0.5f );
	}
}
