/*
 * Shows a volume slider as wide as the screen, lines its background strip up with the slider
 * thumb, and watches system settings for changes while the fragment lives. The seek bar and the
 * settings observer each pass their events to a helper class that is given this fragment. The
 * observer is registered in onActivityCreated and removed in onDestroy.
 */
package com.lanvemex.temposlowmo.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.lanvemex.temposlowmo.AndroidUtils;
import com.lanvemex.temposlowmo.R;

public class VolumeGadgetControl extends Fragment {

    private View volumeBarBackground;

    SeekBar volumeBar;

    private VolumeObserver volumeObserver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.volume_gadget_control_fragment, container, false);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(metrics.widthPixels, LinearLayout.LayoutParams.WRAP_CONTENT);

        getView().setLayoutParams(lp);

        volumeBar = getView().findViewById(R.id.volume_bar);

        volumeBarBackground = getView().findViewById(R.id.volume_bar_background);

        // The thumb's intrinsic height sets the strip's top margin, placing it near the thumb's
        // vertical middle; a 40 px thumb gives a 19 px margin.
        Drawable thumb = getResources().getDrawable(R.drawable.slider_thumb);

        int thumbHeight = thumb.getIntrinsicHeight();

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)volumeBarBackground.getLayoutParams();

        // 20 dp on each side, converted to pixels for the current screen density.
        int margin = (int)AndroidUtils.dpToPx(getActivity(), 20);

        layoutParams.setMargins(margin, thumbHeight / 2 - 1, margin, 0);

        volumeBarBackground.setLayoutParams(layoutParams);

        volumeBar.setOnSeekBarChangeListener(new VolumeSeekBarListener(this));

        volumeObserver = new VolumeObserver(this, getActivity(), new Handler());
        // Registered on the application context's resolver for Settings.System and every URI below
        // it, with a Handler created on this thread for delivery.
        getActivity().getApplicationContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, volumeObserver);
    }

    @Override
    public void onDestroy() {
        // The observer is registered on the application context, so it outlives this fragment unless removed.
        getActivity().getApplicationContext().getContentResolver().unregisterContentObserver(volumeObserver);
        super.onDestroy();
    }

}
