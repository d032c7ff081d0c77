/*
 * Handles presses of the tap button. The first press starts playback at normal tempo and switches
 * the button to TAP. Later presses add up the time between taps and, after more than ten
 * intervals, show a BPM. Each press cancels updateRunnable and posts it again three seconds ahead,
 * so it only fires after three seconds without a tap.
 */
package com.lanvemex.temposlowmo.fragment;

import android.view.View;
import android.widget.Toast;

import java.util.Date;

class BpmTapListener implements View.OnClickListener {

	final BPMTapperGadgetControl	bpmTapperControl;

	BpmTapListener(BPMTapperGadgetControl bpmTapperControl) {
		this.bpmTapperControl = bpmTapperControl;
	}


	@Override
	public void onClick(View view) {
		if ((bpmTapperControl.audioService == null) || !bpmTapperControl.audioService.hasTrackLoaded()) {
			Toast.makeText(bpmTapperControl.getActivity(), "You must load an audio file first.", Toast.LENGTH_SHORT).show();
		} else {
			// The pending timeout is cancelled before either branch, so at most one timeout from
			// this listener is queued at a time.
			bpmTapperControl.handler.removeCallbacks(bpmTapperControl.updateRunnable);

			if (!bpmTapperControl.tapping) {
				bpmTapperControl.audioService.setTempo(1f, false);
				bpmTapperControl.tapping = true;

				bpmTapperControl.tapCount = 0;
				bpmTapperControl.tappedBpm = 0;
				bpmTapperControl.firstTapTime = 0;
				bpmTapperControl.lastTapTime = null;
				bpmTapperControl.audioService.play();

				bpmTapperControl.startTapButton.setText("TAP");
				bpmTapperControl.startText.setVisibility(View.GONE);

				bpmTapperControl.instructionText.setText("Keep Tapping!");
				bpmTapperControl.instructionText.setVisibility(View.VISIBLE);

				bpmTapperControl.progressSpinner.setVisibility(View.VISIBLE);

				bpmTapperControl.handler.postDelayed(bpmTapperControl.updateRunnable, 3000);
			} else {
				Date currentTime = new Date();

				// The first tap after starting only records its time, because there is no earlier
				// tap to measure an interval from.
				if (bpmTapperControl.lastTapTime != null) {
					long interval = currentTime.getTime() - bpmTapperControl.lastTapTime.getTime();
					// firstTapTime is used as a running sum of intervals in milliseconds, not as a
					// timestamp.
					bpmTapperControl.firstTapTime += interval;
					bpmTapperControl.tapCount++;

					if (bpmTapperControl.tapCount > 10) {
						bpmTapperControl.progressSpinner.setVisibility(View.GONE);
						bpmTapperControl.instructionText.setText("Calculated BPM");
						// The average interval is the sum divided by the count; e.g. 11 intervals
						// summing 5500 ms average 500 ms, and 60000 / 500 gives 120 BPM.
						bpmTapperControl.tappedBpm = 60000.0 / ((double) bpmTapperControl.firstTapTime / bpmTapperControl.tapCount);
						bpmTapperControl.bpmText.setText(String.format("%d", Math.round(bpmTapperControl.tappedBpm)));

						bpmTapperControl.bpmText.setVisibility(View.VISIBLE);
					}
				}

				bpmTapperControl.lastTapTime = currentTime;
				bpmTapperControl.handler.postDelayed(bpmTapperControl.updateRunnable, 3000);
			}
		}
	}
}
