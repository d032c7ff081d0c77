/*
 * Ends tapping after inactivity. It clears the tapping flag and, if a track is loaded, restores
 * its tempo and pauses playback. It then shows the use-BPM panel if a BPM was computed, or returns
 * the views to the Start prompt otherwise.
 */
package com.lanvemex.temposlowmo.fragment;

import android.view.View;

class BpmTimeoutRunnable implements Runnable {

	final BPMTapperGadgetControl	bpmTapperControl;

	BpmTimeoutRunnable(BPMTapperGadgetControl bpmTapperControl) {
		this.bpmTapperControl = bpmTapperControl;
	}

	@Override
	public void run() {
		bpmTapperControl.tapping = false;

		if ((bpmTapperControl.audioService != null) && bpmTapperControl.audioService.hasTrackLoaded()) {
			bpmTapperControl.audioService.resetTempo();

			if (bpmTapperControl.audioService.isPlaying()) {
				bpmTapperControl.audioService.pause();
			}
		}

		// tappedBpm stays 0 unless more than ten intervals were tapped.
		if (bpmTapperControl.tappedBpm > 0) {
			bpmTapperControl.startTapContainer.setVisibility(View.GONE);
			bpmTapperControl.useBpmContainer.setVisibility(View.VISIBLE);
		} else {
			bpmTapperControl.startText.setVisibility(View.VISIBLE);
			bpmTapperControl.instructionText.setVisibility(View.GONE);
			bpmTapperControl.progressSpinner.setVisibility(View.GONE);
			bpmTapperControl.startTapButton.setText("Start");
		}
	}
}
