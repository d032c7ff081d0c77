/*
 * Shows the audio player's pitch shift in semitones and offers up and down buttons to change it.
 * onCreateView inflates the layout, and onActivityCreated then stretches the root view to the
 * display width, looks up the two buttons and the label, and gives each button a click listener
 * that holds this fragment. Pitch callbacks rewrite the label, and binding to the audio service
 * needs no setup here.
 */
package com.lanvemex.temposlowmo.fragment;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvemex.temposlowmo.R;
import com.lanvemex.temposlowmo.service.AudioPlayerService;

public class PitchGadgetControl extends AbstractAudioPlayerFragment {

    private TextView pitchTextView;
    private Button pitchUpButton;
    private Button pitchDownButton;

    public PitchGadgetControl() {
    }

    @Override public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.pitch_gadget_control_fragment,
                container,
                false);

        return rootView;
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        DisplayMetrics metrics = new DisplayMetrics();
        // Fills metrics with the default display's size in pixels; only widthPixels is used below.
        getActivity().getWindowManager()
                .getDefaultDisplay()
                .getMetrics(metrics);

        // Change the width to the width of the screen and the height to wrap the content
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(metrics.widthPixels, LinearLayout.LayoutParams.WRAP_CONTENT);
        getView().setLayoutParams(params);

        pitchUpButton = getView().findViewById(R.id.pitch_up_button);
        pitchDownButton = getView().findViewById(R.id.pitch_down_button);
        pitchTextView = getView().findViewById(R.id.pitch_text_view);

        pitchUpButton.setOnClickListener(new PitchUpClickListener(this));
        pitchDownButton.setOnClickListener(new PitchDownClickListener(this));
    }

    @Override public void onAudioPlayerPitchChange(float pitch) {
        // Relies on onActivityCreated having set pitchTextView. The pitch is shown with one
        // decimal in the default locale, so -2 gives "-2.0 Semitones" and 1.25 gives "1.3
        // Semitones".
        pitchTextView.setText(String.format("%.1f Semitones", pitch));
    }

    @Override
    protected void onAudioPlayerServiceBound(AudioPlayerService audioService) {
        // nothing to do
    }
}
