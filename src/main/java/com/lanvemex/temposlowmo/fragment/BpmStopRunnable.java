/*
 * Ends a tapping session from the stop button: it clears the tapping flag, passes the measured BPM
 * to the audio service and returns the views to their Start layout.
 */
package com.lanvemex.temposlowmo.fragment;

import android.view.View;

class BpmStopRunnable implements Runnable {

	final BpmStopClickListener listener;
	
	BpmStopRunnable(BpmStopClickListener listener) {
		this.listener = listener;
	}
	

	@Override
	public void run() {

		listener.bpmTapperControl.tapping = false;
		// tappedBpm is a double, so it is rounded to the nearest whole BPM, e.g. 119.6 becomes
		// 120.
		listener.bpmTapperControl.audioService.setBpm((int) Math.round(listener.bpmTapperControl.tappedBpm));
		listener.bpmTapperControl.useBpmContainer.setVisibility(View.GONE);
		listener.bpmTapperControl.startTapButton.setText("Start");
		listener.bpmTapperControl.startTapContainer.setVisibility(View.VISIBLE);
		listener.bpmTapperControl.startText.setVisibility(View.VISIBLE);
		listener.bpmTapperControl.bpmText.setVisibility(View.GONE);
		listener.bpmTapperControl.instructionText.setVisibility(View.GONE);
		
	}
}
