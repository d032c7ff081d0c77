/*
 * Selects the playlist tab: it underlines its button, blackens the other five tab buttons, and
 * scrolls the gadget strip to the playlist fragment.
 */
package com.lanvemex.temposlowmo.activity;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.view.View;

import com.lanvemex.temposlowmo.R;

class SelectPlaylistTabClickListener implements View.OnClickListener {
    final MainActivity activity;

    SelectPlaylistTabClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onClick(View view) {
        // The API 16 check picks setBackground, with setBackgroundDrawable for older versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            activity.playlistGadgetButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.button_bottom_border));
        } else {
            activity.playlistGadgetButton.setBackground(activity.getResources().getDrawable(R.drawable.button_bottom_border));
        }
        activity.volumeGadgetButton.setBackgroundColor(Color.BLACK);
        activity.markersGadgetButton.setBackgroundColor(Color.BLACK);
        activity.pitchGadgetButton.setBackgroundColor(Color.BLACK);
        activity.bpmTapperGadgetButton.setBackgroundColor(Color.BLACK);
        activity.equaliserGadgetButton.setBackgroundColor(Color.BLACK);
        int[] screenXY = {0, 0};
        // Reads the playlist fragment view's screen position into screenXY.
        activity.getSupportFragmentManager().findFragmentById(R.id.playlist_gadget_control_fragment).getView().getLocationOnScreen(screenXY);
        // Adds the current scroll to the screen x. Example: x 250 at scrollX 0 scrolls to 250.
        activity.gadgetControlsScrollView.smoothScrollTo(screenXY[0] + activity.gadgetControlsScrollView.getScrollX(), 0);
    }
}
