package com.lanvemex.temposlowmo.fragment;

import android.view.View;

class BpmResetClickListener implements View.OnClickListener {

	/**
	 * Reset entire gadget call setting variables back to defaults.
	 */
	
	final BPMTapperGadgetControl bpmTapperControl;
	
	BpmResetClickListener(BPMTapperGadgetControl bpmTapperControl) {
		this.bpmTapperControl = bpmTapperControl;
	}
	

	@Override
	public void onClick(View v) {

		// Runs the reset through the gadget's handler, the same one that schedules the tapping
		// timeout.
		bpmTapperControl.handler.post(new BpmResetRunnable(this));
	}
}
