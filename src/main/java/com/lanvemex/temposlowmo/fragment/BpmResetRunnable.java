/*
 * Runs on the tapper's handler after the reset button is clicked, reaching the shared tapper state
 * through the listener that posted it. It clears the tap counters and timestamp, then shows the
 * Start prompt and hides the result and instruction views.
 */
package com.lanvemex.temposlowmo.fragment;

import android.view.View;

class BpmResetRunnable implements Runnable {

	/**
	 * Reset entire gadget call setting variables back to defaults.
	 */
	
	final BpmResetClickListener listener;
	
	BpmResetRunnable(BpmResetClickListener listener) {
		this.listener = listener;
	}
	

	@Override
	public void run() {

		listener.bpmTapperControl.tapping = false;
		listener.bpmTapperControl.tapCount = 0;
		listener.bpmTapperControl.tappedBpm = 0;
		listener.bpmTapperControl.firstTapTime = 0;
		// A null last tap time makes the next session's first tap only record its time instead of
		// measuring an interval.
		listener.bpmTapperControl.lastTapTime = null;

		listener.bpmTapperControl.useBpmContainer.setVisibility(View.GONE);
		listener.bpmTapperControl.startTapButton.setText("Start");
		listener.bpmTapperControl.startTapContainer.setVisibility(View.VISIBLE);
		listener.bpmTapperControl.startText.setVisibility(View.VISIBLE);
		listener.bpmTapperControl.bpmText.setVisibility(View.GONE);
		listener.bpmTapperControl.instructionText.setVisibility(View.GONE);
	}
}
