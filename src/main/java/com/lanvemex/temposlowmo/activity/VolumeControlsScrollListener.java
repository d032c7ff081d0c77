/*
 * Selects the volume gadget tab. On click it gives the volume button a bottom-border drawable and
 * paints the five other gadget buttons black. It then scrolls the gadget scroll view horizontally
 * so that the volume controls fragment comes into view.
 */
package com.lanvemex.temposlowmo.activity;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.View;

import com.lanvemex.temposlowmo.R;

class VolumeControlsScrollListener implements View.OnClickListener {
    final MainActivity activity;

    VolumeControlsScrollListener(final MainActivity activity) {
        this.activity = activity;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onClick(final View view) {
        Drawable tabLayout = activity.getResources().getDrawable(R.drawable.button_bottom_border);

        // setBackgroundDrawable is used below API 16 because setBackground exists only from Jelly
        // Bean on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            activity.volumeGadgetButton.setBackgroundDrawable(tabLayout);
        } else {
            activity.volumeGadgetButton.setBackground(tabLayout);
        }

        activity.markersGadgetButton.setBackgroundColor(Color.BLACK);
        activity.pitchGadgetButton.setBackgroundColor(Color.BLACK);
        activity.bpmTapperGadgetButton.setBackgroundColor(Color.BLACK);
        activity.equaliserGadgetButton.setBackgroundColor(Color.BLACK);
        activity.playlistGadgetButton.setBackgroundColor(Color.BLACK);

        int[] location = {0, 0};

        Fragment volumeControlsFragment = activity.getSupportFragmentManager().findFragmentById(R.id.volume_gadget_control_fragment);
        View volumeControls = volumeControlsFragment.getView();

        volumeControls.getLocationOnScreen(location);

        // The target is the fragment's on-screen x plus the current scroll; for example, x 300
        // with scrollX 200 gives 500. y stays 0 because only horizontal scrolling is done.
        activity.gadgetControlsScrollView.smoothScrollTo(location[0] + activity.gadgetControlsScrollView.getScrollX(), 0);
    }
}
