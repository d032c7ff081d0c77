/*
 * Selects the BPM tapper tab: it underlines its button, blackens the other five tab buttons, and
 * scrolls the gadget strip to the tapper fragment.
 */
package com.lanvemex.temposlowmo.activity;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.view.View;

import com.lanvemex.temposlowmo.R;

class SelectBpmTapperTabClickListener implements View.OnClickListener {
    final MainActivity activity;

    SelectBpmTapperTabClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onClick(View view) {
        // setBackground is API 16 and up; the older setBackgroundDrawable covers earlier versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            activity.bpmTapperGadgetButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.button_bottom_border));
        } else {
            activity.bpmTapperGadgetButton.setBackground(activity.getResources().getDrawable(R.drawable.button_bottom_border));
        }
        activity.volumeGadgetButton.setBackgroundColor(Color.BLACK);
        activity.markersGadgetButton.setBackgroundColor(Color.BLACK);
        activity.pitchGadgetButton.setBackgroundColor(Color.BLACK);
        activity.equaliserGadgetButton.setBackgroundColor(Color.BLACK);
        activity.playlistGadgetButton.setBackgroundColor(Color.BLACK);
        int[] screenXY = {0, 0};
        // getLocationOnScreen writes the fragment view's screen x and y into screenXY.
        activity.getSupportFragmentManager().findFragmentById(R.id.bpm_tapper_gadget_control_fragment).getView().getLocationOnScreen(screenXY);
        // The screen x is relative to the current scroll, so adding getScrollX gives the absolute
        // target. Example: screen x 120 with scrollX 300 scrolls to 420.
        activity.gadgetControlsScrollView.smoothScrollTo(screenXY[0] + activity.gadgetControlsScrollView.getScrollX(), 0);
    }
}
