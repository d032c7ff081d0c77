/*
 * Shows the playback tempo as a handle on a ring that can turn past one lap, and sends the tempo
 * read from the angle to the audio service. Angle and tempo map linearly as tempo = 1 + (angle −
 * 90) / 2000. Angle 90 at the top is normal speed, and each 2000 degrees of turn adds or removes
 * 1.0, clamped to 0.2–2.5 when read from the angle. Labels show the tempo as a percentage and,
 * when the current track has a BPM, the scaled BPM. A first-use hint stays until
 * fadeOutInstructions records it in the preferences.
 */
package com.lanvemex.temposlowmo.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvemex.temposlowmo.AndroidUtils;
import com.lanvemex.temposlowmo.PreferenceStore;
import com.lanvemex.temposlowmo.R;
import com.lanvemex.temposlowmo.markers.Track;
import com.lanvemex.temposlowmo.service.AudioPlayerService;
import com.lanvemex.temposlowmo.view.MeasuredView;
import com.lanvemex.temposlowmo.view.TempoControlRingHandle;
import com.lanvemex.temposlowmo.view.TempoControlRingHighlight;

import java.util.ArrayList;
import java.util.List;

public class TempoControl extends AbstractAudioPlayerFragment {

    private TextView tempoLabel;
    private TextView tempoValue;
    private TextView bpmLabel;
    private TextView bpmValue;
    Handler handler;
    TempoControlRingHandle ringHandle;
    private TempoControlRingHighlight ringHighlight;
    TextView instructionsView;
    int touchX;
    int touchY;
    int lastTouchX;
    int lastTouchY;
    boolean tracking;
    /**
     * Unbounded degrees: values above 360 or below 0 count extra laps, while the handle position
     * wraps through cos and sin.
     */
    float angle = 90;
    /**
     * Keeps fadeOutInstructions from acting more than once per fragment instance.
     */
    boolean instructionsSeen;
    /**
     * This range is applied by updateTempoFromAngle; setTempo takes its ratio as given.
     */
    private float minTempo = 0.2f;
    private float maxTempo = 2.5f;
    private float tempo = 1.0f;

    /**
     * Padding on each side, as a share of the shorter side; 0.1 leaves a ring radius of 0.4 of
     * that side.
     */
    float handlePaddingRatio = 0.1f;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        handler = new Handler();

        View view = inflater.inflate(R.layout.tempo_control_fragment, container, false);

        MeasuredView progressControlView = view.findViewById(R.id.tempoControlView);

        progressControlView.addSizeChangeListener(new TempoSizeChangeListener(this, view));

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        LinearLayout.LayoutParams originalLp = (LinearLayout.LayoutParams)getView().getLayoutParams();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(metrics.widthPixels, LinearLayout.LayoutParams.WRAP_CONTENT);

        getView().setLayoutParams(lp);

        ringHandle = getView().findViewById(R.id.tempoControlRingHandle);
        ringHighlight = getView().findViewById(R.id.tempoControlRingHighlight);
        instructionsView = getView().findViewById(R.id.tempoControlInstructions);

        tempoLabel = getView().findViewById(R.id.tempo_control_tempo_label);
        tempoValue = getView().findViewById(R.id.tempo_control_tempo_value);
        bpmLabel = getView().findViewById(R.id.tempo_control_bpm_label);
        bpmValue = getView().findViewById(R.id.tempo_control_bpm_value);

        Typeface digitalTypeface = AndroidUtils.getDigitalTypeface(getActivity());

        tempoValue.setTypeface(digitalTypeface);
        bpmValue.setTypeface(digitalTypeface);

        PreferenceStore ps = new PreferenceStore(getActivity());

        // The hint is shown and the labels are dimmed to half alpha only while this preference
        // flag is false.
        boolean seen = ps.getBoolean("MAIN_PREFERENCES", "seenTempoInstructions", false);

        if (!seen) {
            instructionsView.setVisibility(View.VISIBLE);

            AndroidUtils.setViewAlpha(tempoLabel, 0.5f);
            AndroidUtils.setViewAlpha(tempoValue, 0.5f);
            AndroidUtils.setViewAlpha(bpmValue, 0.5f);
        }

        ringHandle.getViewTreeObserver().addOnGlobalLayoutListener(new TempoGlobalLayoutListener(this));

        getView().setOnTouchListener(new TempoTouchListener(this));
    }

    void fadeOutInstructions() {
        if (!instructionsSeen) {
            instructionsSeen = true;

            // The hint fades over 3 seconds and stays transparent through setFillAfter, but its
            // visibility is not changed.
            AlphaAnimation anim = new AlphaAnimation(1.0f, 0);
            anim.setDuration(3000);
            anim.setFillAfter(true);

            instructionsView.startAnimation(anim);

            AndroidUtils.setViewAlpha(tempoLabel, 1.0f);
            AndroidUtils.setViewAlpha(tempoValue, 1.0f);
            AndroidUtils.setViewAlpha(bpmValue, 1.0f);

            PreferenceStore ps = new PreferenceStore(getActivity());

            // Stored so that later creations of the fragment skip the hint.
            ps.putBoolean("MAIN_PREFERENCES", "seenTempoInstructions", true);
        }
    }

    void moveHandleTo(int x, int y) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)ringHandle.getLayoutParams();

        lp.leftMargin = x - ringHandle.getWidth() / 2;
        lp.topMargin = y - ringHandle.getHeight() / 2;

        ringHandle.setLayoutParams(lp);
    }

    final void updateTempoFromAngle() {
        // One full lap clockwise, angle 450, gives 1 + 360/2000 = 1.18. The lower clamp 0.2 is
        // reached at angle −1510 and the upper 2.5 at 3090.
        tempo = 1.0f + (angle - 90f) / 2000f;

        if (tempo < minTempo) {
            tempo = minTempo;
        }

        if (tempo > maxTempo) {
            tempo = maxTempo;
        }

        Log.d("TEMPO CONTROL", "tempo: " + tempo);

        // Only the service is told here; neither the labels nor the handle are updated by this
        // method.
        audioService.setTempo(tempo);
    }

    int revolutions;

    public void setTempo(float ratio) {
        tempo = ratio;

        // Inverse of updateTempoFromAngle. Tempo 0.5 gives angle 90 − 1000 = −910, and
        // floor(−910/360) makes revolutions −3.
        angle = 90f + (tempo - 1.0f) * 2000f;
        revolutions = (int)Math.floor(angle / 360f);

        // The labels show the ratio exactly as passed, since this method does not clamp it.
        updateTempoLabels(ratio);

        updateHandlePosition(getView());
    }

    private void updateTempoLabels(float tempoFactor) {
        // A factor of 0.85 is shown as "85%".
        tempoValue.setText(String.format("%.0f", tempoFactor * 100) + "%");
        tempoLabel.setVisibility(View.VISIBLE);

        // Without a bound service, the BPM label keeps whatever state it already had.
        if (audioService != null) {
            Track track = audioService.getCurrentTrack();

            if ((track != null)&&(track.getBpm() > 0)) {
                // A 120 BPM track at 0.85 shows round(102.0) = 102 BPM; tracks without a positive
                // BPM hide the label.
                int bpm = Math.round(track.getBpm() * tempoFactor);

                bpmValue.setText(String.format("%d", bpm) + " BPM");
                bpmValue.setVisibility(View.VISIBLE);
            } else {
                bpmValue.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onAudioPlayerSetBPM(int bpm) {
        // Relabels with the stored tempo when the track's BPM changes.
        updateTempoLabels(tempo);
    }


    /**
     * Moves the handle on the ring to the current angle and updates the highlight.
     */
    void updateHandlePosition(View view) {
        if (view != null) {
            int computedHandleRadius = computeHandleRadius(view);

            // Angle 90 puts the handle at the top of the ring, and angle 450 lands on the same
            // spot.
            float xPos = (float)(halfWidth(view) + (computedHandleRadius * -1 * Math.cos(Math.toRadians(angle)))) ;
            float yPos = (float)(halfHeight(view) + (computedHandleRadius * -1 * Math.sin(Math.toRadians(angle))));

            Log.d("TEMPO CONTROL", "touch newAngle: " + angle + " multiplier: x" + revolutions + " xPos: " + xPos + " yPos: " + yPos);

            ringHighlight.setProgressAngle(angle);

            moveHandleTo((int)xPos, (int)yPos);
        } else {
            Log.w("TEMPO CONTROL", "calculateHandlePosition view is NULL");
        }
    }

    int halfWidth(View p) {
        return p.getWidth() / 2;
    }

    int halfHeight(View p) {
        return p.getHeight() / 2;
    }

    float handleRadius;

    // radius of the ring the handle travels on, inset by handlePaddingRatio of the shorter side
    private int computeHandleRadius(View view) {
        float actualHandleDiam = 0;

        if (view.getWidth() < view.getHeight()) {
            float padding = view.getWidth() * handlePaddingRatio;

            actualHandleDiam = view.getWidth() - padding * 2;
            float bottomGap = (view.getHeight() - actualHandleDiam) / 2;
        } else {
            float padding = view.getHeight() * handlePaddingRatio;

            actualHandleDiam = view.getHeight() - padding * 2;
            float bottomGap = (view.getWidth() - actualHandleDiam) / 2;
        }

        // For a 400×300 view the padding is 30, the diameter 240 and the radius 120.
        handleRadius = actualHandleDiam / 2;

        return Math.round(handleRadius);
    }

    List pendingMarkers = new ArrayList();

    @Override
    protected void onAudioPlayerServiceBound(AudioPlayerService service) {
    }

    @Override
    public void onAudioPlayerTempoChange(float tempoRatio) {
        // Only the labels follow an outside tempo change; angle and handle stay where they were.
        updateTempoLabels(tempoRatio);
    }
}
