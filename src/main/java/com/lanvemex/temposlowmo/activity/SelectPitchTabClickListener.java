/*
 * Selects the pitch tab: it underlines its button, blackens the other five tab buttons, and
 * scrolls the gadget strip to the pitch fragment.
 */
package com.lanvemex.temposlowmo.activity;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.view.View;

import com.lanvemex.temposlowmo.R;

class SelectPitchTabClickListener implements View.OnClickListener {
    final MainActivity activity;

    SelectPitchTabClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onClick(View view) {
        // setBackground exists from API 16; older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            activity.pitchGadgetButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.button_bottom_border));
        } else {
            activity.pitchGadgetButton.setBackground(activity.getResources().getDrawable(R.drawable.button_bottom_border));
        }
        activity.volumeGadgetButton.setBackgroundColor(Color.BLACK);
        activity.markersGadgetButton.setBackgroundColor(Color.BLACK);
        activity.bpmTapperGadgetButton.setBackgroundColor(Color.BLACK);
        activity.equaliserGadgetButton.setBackgroundColor(Color.BLACK);
        activity.playlistGadgetButton.setBackgroundColor(Color.BLACK);
        int[] screenXY = {0, 0};
        // screenXY receives the pitch fragment view's screen coordinates.
        activity.getSupportFragmentManager().findFragmentById(R.id.pitch_gadget_control_fragment).getView().getLocationOnScreen(screenXY);
        // The target is the screen x plus the current scroll. Example: x -200 at scrollX 600
        // scrolls back to 400.
        activity.gadgetControlsScrollView.smoothScrollTo(screenXY[0] + activity.gadgetControlsScrollView.getScrollX(), 0);
    }
}
