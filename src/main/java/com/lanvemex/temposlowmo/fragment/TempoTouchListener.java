/*
 * Turns drags on the tempo ring into a continuous angle. A press inside the handle starts
 * tracking. Each move converts the touch point, relative to the view centre, into degrees and
 * updates the handle and the tempo. Release or cancel stops tracking. Whole turns are counted in
 * revolutions, so the angle can grow past 360 or fall below 0.
 */
package com.lanvemex.temposlowmo.fragment;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

class TempoTouchListener implements View.OnTouchListener {

	final TempoControl	tempoControl;

	TempoTouchListener(TempoControl tempoControl) {
		this.tempoControl = tempoControl;
	}

	public boolean onTouch(View v, MotionEvent event) {
		int x = (int) event.getRawX();
		int y = (int) event.getRawY();

		final int[] location = new int[2];
		tempoControl.ringHandle.getLocationInWindow(location);

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:

			// Tracking starts only when the press lies strictly inside the handle's bounds; a
			// press elsewhere still records the offset below.
			if ((x > location[0]) && (x < (location[0] + tempoControl.ringHandle.getWidth()))
					&& (y > location[1]) && (y < (location[1] + tempoControl.ringHandle.getHeight()))) {
				tempoControl.tracking = true;
			}

			ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tempoControl.ringHandle
					.getLayoutParams();
			// Stores the finger's offset from the handle centre, so a move can subtract it and
			// recover where the handle centre should be.
			tempoControl.lastTouchX = x - layoutParams.leftMargin - (tempoControl.ringHandle.getWidth() / 2);
			tempoControl.lastTouchY = y - layoutParams.topMargin - (tempoControl.ringHandle.getHeight() / 2);
			break;

		case MotionEvent.ACTION_POINTER_DOWN:
			break;

		case MotionEvent.ACTION_UP:
			tempoControl.tracking = false;
			break;

		case MotionEvent.ACTION_POINTER_UP:
			break;
		case MotionEvent.ACTION_MOVE:
			if (tempoControl.tracking) {
				float touchX = x - tempoControl.lastTouchX - tempoControl.halfWidth(tempoControl.getView());
				float touchY = y - tempoControl.lastTouchY - tempoControl.halfHeight(tempoControl.getView());
				// atan2 returns -180..180 degrees, and adding 180 shifts this to 0..360 before
				// whole turns are added; e.g. touchX 50, touchY 0 with no revolutions gives 180.
				float newAngle = (float) (Math.atan2(touchY, touchX) * (180 / Math.PI) + 180
						+ (tempoControl.revolutions * 360f));

				// A move from above 330 to below 30 within the current turn counts as a forward
				// wrap; e.g. old 350 and new 10 become 370, and revolutions goes up by one.
				if (((tempoControl.angle - (tempoControl.revolutions * 360f)) > 330)
						&& ((newAngle - (tempoControl.revolutions * 360f)) < 30)) {
					newAngle += 360;
					tempoControl.revolutions++;
				}

				// The opposite crossing, from below 30 to above 330, takes off a turn so the angle
				// decreases smoothly.
				if (((newAngle - (tempoControl.revolutions * 360f)) > 330)
						&& ((tempoControl.angle - (tempoControl.revolutions * 360f)) < 30)) {
					newAngle -= 360;
					tempoControl.revolutions--;
				}

				tempoControl.angle = newAngle;
				tempoControl.updateHandlePosition(tempoControl.getView());
				tempoControl.updateTempoFromAngle();

				// The instructions fade the first time the handle is dragged while they are
				// visible.
				if (!tempoControl.instructionsSeen && (tempoControl.instructionsView.getVisibility() == View.VISIBLE)) {
					tempoControl.fadeOutInstructions();
				}
			}
			break;

		case MotionEvent.ACTION_CANCEL:
		default:
			Log.d("TEMPO CONTROL", event + "");
			tempoControl.tracking = false;
			break;
		}

		tempoControl.getView().invalidate();

		// Returning true consumes every event, including ACTION_DOWN, so the view keeps receiving
		// the following moves.
		return true;
	}
}
