/*
 * Highlights the markers tab and scrolls the gadget strip sideways to the markers control.
 */
package com.lanvemex.temposlowmo.activity;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.view.View;

import com.lanvemex.temposlowmo.R;

class MarkersScrollClickListener implements View.OnClickListener {
	final MainActivity activity;

	MarkersScrollClickListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void onClick(View view) {
		
		// setBackground exists only from API 16 (Jelly Bean), so older devices use
		// setBackgroundDrawable. The TargetApi annotation marks this version check.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
			activity.markersGadgetButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.button_bottom_border));
		else
			activity.markersGadgetButton.setBackground(activity.getResources().getDrawable(R.drawable.button_bottom_border));
		// Each of the other five gadget tabs is reset to black, so only the markers tab keeps the
		// border drawable.
		activity.volumeGadgetButton.setBackgroundColor(Color.BLACK);
		activity.pitchGadgetButton.setBackgroundColor(Color.BLACK);
		activity.bpmTapperGadgetButton.setBackgroundColor(Color.BLACK);
		activity.equaliserGadgetButton.setBackgroundColor(Color.BLACK);
		activity.playlistGadgetButton.setBackgroundColor(Color.BLACK);
		
		int[] outLocation = new int[] {0,0};
		activity.getSupportFragmentManager().findFragmentById(R.id.markers_gadget_control_fragment).getView().getLocationOnScreen(outLocation);
		// The fragment's x position on screen plus the current scroll offset gives its x within
		// the scrolled content when the scroll view starts at the screen's left edge. For example,
		// at x 420 with scrollX 300, it scrolls to 720.
		activity.gadgetControlsScrollView.smoothScrollTo(outLocation[0] + activity.gadgetControlsScrollView.getScrollX(), 0);
	}
 }
