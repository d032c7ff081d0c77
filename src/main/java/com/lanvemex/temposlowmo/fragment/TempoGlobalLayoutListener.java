/*
 * Runs once after the tempo control's ring handle has been laid out. It sizes the circular track
 * from the shorter side of the view, stores the handle radius, places the handle at the top centre
 * of the circle and widens the instruction view's side margins.
 */
package com.lanvemex.temposlowmo.fragment;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

class TempoGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	
	final TempoControl	tempoControl;

	TempoGlobalLayoutListener(TempoControl tempoControl) {
		this.tempoControl = tempoControl;
	}

	@TargetApi(16)
	@Override
	public void onGlobalLayout() {
		// removeOnGlobalLayoutListener exists only from API 16 onward, so older versions use the
		// deprecated name.
		if (Build.VERSION.SDK_INT < 16) {
			tempoControl.ringHandle.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		} else {
			tempoControl.ringHandle.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		}

		tempoControl.touchX = tempoControl.ringHandle.getMeasuredWidth();
		tempoControl.touchY = tempoControl.ringHandle.getMeasuredHeight();

		float diameter = 0;
		float trackPadding = 0;
		float trackHeight = 0;

		// The shorter side sets the diameter; e.g. width 400, height 600 and ratio 0.1 give
		// padding 40, diameter 320 and trackHeight (600 - 320) / 2 = 140.
		if (tempoControl.getView().getWidth() < tempoControl.getView().getHeight()) {
			float paddingAmount = tempoControl.getView().getWidth() * tempoControl.handlePaddingRatio;
			diameter = tempoControl.getView().getWidth() - (paddingAmount * 2f);
			trackPadding = paddingAmount;
			trackHeight = (tempoControl.getView().getHeight() - diameter) / 2f;
		} else {
			float paddingAmount = tempoControl.getView().getHeight() * tempoControl.handlePaddingRatio;
			diameter = tempoControl.getView().getHeight() - (paddingAmount * 2f);
			trackHeight = paddingAmount;
			trackPadding = (tempoControl.getView().getWidth() - diameter) / 2f;
		}

		tempoControl.handleRadius = diameter / 2f;
		// The handle starts at the horizontal centre and at trackHeight, the top of the circle.
		tempoControl.moveHandleTo(tempoControl.getView().getWidth() / 2, Math.round(trackHeight));

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tempoControl.instructionsView
				.getLayoutParams();
		// The margins are changed on the existing params object without calling setLayoutParams.
		layoutParams.leftMargin = (int) (trackPadding * 1.2);
		layoutParams.rightMargin = (int) (trackPadding * 1.2);

	}
}
