/*
 * Posts a BpmStopRunnable to the tapper's handler when clicked, so the stop steps run on that
 * handler's thread rather than inside the click.
 */
package com.lanvemex.temposlowmo.fragment;

import android.view.View;

class BpmStopClickListener implements View.OnClickListener {

	
	final BPMTapperGadgetControl bpmTapperControl;
	
	BpmStopClickListener(BPMTapperGadgetControl bpmTapperControl) {
		this.bpmTapperControl = bpmTapperControl;
	}
	

	@Override
	public void onClick(View v) {
		bpmTapperControl.handler.post(new BpmStopRunnable(this));

	}
}
