/*
 * Shows playback position as a handle on a ring, places marker buttons around the same ring, and
 * keeps the audio service's start and end offsets and loop pairs in step with those markers. A
 * track fraction f becomes angle 90 + 360·f. Both handle and markers sit at (centerX − r·cos,
 * centerY − r·sin) of that angle, so 90 is the top and time runs clockwise. Service callbacks edit
 * the marker list, rebuild sorted loop start and end lists, pair them and hand the pairs back
 * through setLoops. While playing, a background thread posts position tasks every 200 ms to a
 * UI-thread Handler made in onCreateView.
 */
package com.lanvemex.temposlowmo.fragment;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvemex.temposlowmo.AndroidUtils;
import com.lanvemex.temposlowmo.R;
import com.lanvemex.temposlowmo.markers.Marker;
import com.lanvemex.temposlowmo.markers.MarkerPair;
import com.lanvemex.temposlowmo.markers.MarkerType;
import com.lanvemex.temposlowmo.markers.Track;
import com.lanvemex.temposlowmo.service.AudioPlayerService;
import com.lanvemex.temposlowmo.view.MarkerButton;
import com.lanvemex.temposlowmo.view.MeasuredView;
import com.lanvemex.temposlowmo.view.ProgressControlLoopArcs;
import com.lanvemex.temposlowmo.view.ProgressControlRingHandle;
import com.lanvemex.temposlowmo.view.ProgressControlRingHighlight;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements Runnable so that run() can be the body of the polling thread that startProgressThread
 * creates.
 */
public class ProgressControl extends AbstractAudioPlayerFragment implements Runnable {

    /**
     * Unrounded ring radius in pixels, left here by the last computeHandleRadius call.
     */
    float handleRadius;
    /**
     * Handle angle in degrees. 90 is the start of the track and 450 its end, since
     * setAngleFromProgress adds 90 to 360 times the fraction.
     */
    float angle = 90;
    /**
     * Set to 0 while angle is below 360 and to 1 from there on, which is from three quarters of
     * the track onward.
     */
    int lapIndex;
    /**
     * Duration from the service, in the units used for seeking and marker times. It stays zero
     * until onAudioPlayerReady, which keeps the polling thread from posting and makes
     * placeMarkerView fall back to angle 0.
     */
    double trackLength = 0;

    static private int loopMarginPx = 20;
    /**
     * Share of the view's shorter side left as padding on each side of the handle ring; 0.15
     * leaves a radius of 0.35 of that side.
     */
    public static float handlePaddingRatio = 0.15f;
    /**
     * Markers sit this share of half the shorter side inside the edge, on a radius of 0.85 of it.
     */
    public static float markerInsetRatio = 0.15f;
    public static float markerHeightRatio = 0.3f;
    /**
     * 0.3 × 0.75 = 0.225, so marker buttons are three quarters as wide as they are tall.
     */
    public static float markerWidthRatio = markerHeightRatio * 0.75f;

    ProgressControlRingHandle ringHandle;
    private ProgressControlRingHighlight ringHighlight;
    private ProgressControlLoopArcs loopArcs;
    private ViewGroup markerContainer;
    TextView timeInTrackView;
    TextView trackLengthView;
    /**
     * Created in onCreateView on the UI thread, so every task posted to it, including those from
     * the polling thread, runs on the UI thread.
     */
    Handler handler;
    boolean ready;
    private float startMarkerPosition = 0;
    private float endMarkerPosition = 0;

    /**
     * Loop condition of run(). It is volatile so that the polling thread sees stopProgressThread
     * clearing it.
     */
    private volatile boolean progressCheckRunning = false;
    private Thread progressThread;

    // while set, the progress thread posts no ProgressPositionTask
    volatile boolean dragging = false;

    /**
     * Raw list of the Marker objects currently drawn. hasMarkerAt keeps any two of them from
     * sharing a rounded time.
     */
    private List markers = new ArrayList();
    /**
     * Sorted by rebuildLoopLists and left null when no marker of that type exists, so readers must
     * check for null.
     */
    private List loopStarts = new ArrayList();
    private List loopEnds = new ArrayList();

    int startMarkerX;
    int revolutions;
    int startMarkerY;

    int endMarkerX;
    int endMarkerY;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        handler = new Handler();

        View view = inflater.inflate(R.layout.progress_control_fragment, container, false);

        MeasuredView progressControlView = view.findViewById(R.id.progressControlView);

        // The inflated view is passed in because getView() returns null until onCreateView has
        // returned.
        progressControlView.addSizeChangeListener(new ProgressSizeChangeListener(this, view));

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Forces the fragment to the full screen width in pixels, with its height taken from its
        // content.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(metrics.widthPixels, LinearLayout.LayoutParams.WRAP_CONTENT);

        getView().setLayoutParams(lp);

        timeInTrackView = getView().findViewById(R.id.progress_time_in_track);
        trackLengthView = getView().findViewById(R.id.progress_track_length);

        Typeface digitalTypeface = AndroidUtils.getDigitalTypeface(getActivity());

        timeInTrackView.setTypeface(digitalTypeface);
        trackLengthView.setTypeface(digitalTypeface);

        ringHandle = getView().findViewById(R.id.progressControlRingHandle);
        ringHighlight = getView().findViewById(R.id.progressControlRingHighlight);
        markerContainer = getView().findViewById(R.id.progressControlMarkerContainer);
        loopArcs = getView().findViewById(R.id.progressControlLoopArcs);

        // The layout listener is registered after the view fields above are filled, so its
        // callbacks come after they are set.
        ringHandle.getViewTreeObserver().addOnGlobalLayoutListener(new ProgressLayoutListener(this));

        getView().setOnTouchListener(new ProgressTouchListener(this));
    }

    void moveHandleTo(int x, int y) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)ringHandle.getLayoutParams();

        // The margins put the handle's center, not its top-left corner, on (x, y). A 40×40 handle
        // sent to (200, 45) gets margins 180 and 25.
        lp.leftMargin = x - ringHandle.getWidth() / 2;
        lp.topMargin = y - ringHandle.getHeight() / 2;

        ringHandle.setLayoutParams(lp);
    }

    void updateHandlePosition(View view) {

        // In a 400×300 view with radius 105, angle 180 gives x = 200 − 105·cos 180 = 305 and y =
        // 150 − 105·sin 180 = 150, the right of the ring; angle 90 gives (200, 45), the top.
        float xPos = (float)(halfWidth(view) + ((computeHandleRadius(view)) * -1 * Math.cos(Math.toRadians(angle)))) ;
        float yPos = (float)(halfHeight(view) + (computeHandleRadius(view)) * -1 * Math.sin(Math.toRadians(angle)));

        ringHighlight.setProgressAngle(angle);

        moveHandleTo((int)xPos, (int)yPos);
    }

    int halfWidth(View p) {
        return p.getWidth() / 2;
    }

    int halfHeight(View p) {
        return p.getHeight() / 2;
    }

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

        // For a 400×300 view the shorter side is 300, so the padding is 45, the diameter 210 and
        // handleRadius 105.
        handleRadius = actualHandleDiam / 2;

        return Math.round(handleRadius);
    }

    void setAngleFromProgress(double fraction) {
        double time = trackLength * fraction;

        // The time text is set later by a task on the handler's thread, while the handle below
        // moves at once.
        handler.post(new ProgressTimeTextTask(this, time));

        // the track starts at 90 degrees
        angle = (float)(360 * fraction + 90);

        // Fraction 0.5 gives angle 270 and lapIndex 0; fraction 0.8 gives 378 and lapIndex 1.
        if (angle < 360) {
            lapIndex = 0;
        } else {
            lapIndex = 1;
        }

        // Needs the fragment's view to exist, since the handle position is read from its size.
        updateHandlePosition(getView());
    }

    void seekToAngle() {
        // Inverse of setAngleFromProgress. Angle 270 gives (270 − 90) / 360 = 0.5, so with
        // trackLength 200000 it seeks to 100000.
        double angleFraction = (angle - 90.0) / 360.0;
        audioService.seek(angleFraction * trackLength);
    }

    void dragToProgress(double progress) {
        // The flag is held across both the angle update and the seek, which run on the caller's
        // thread before it drops again.
        dragging = true;

        setAngleFromProgress(progress);
        seekToAngle();

        dragging = false;
    }



    @Override
    public void onAudioPlayerReady(Track track) {
        Log.d("PROGRESS CONTROL", "onAudioPlayerReady");

        // Markers of the previous track go first. setAngleFromProgress(0) then still runs with the
        // old trackLength, which makes no difference because 0 times it is 0.
        removeAllMarkers();
        setAngleFromProgress(0);

        trackLength = audioService.getDuration();

        if (loopArcs != null) {
            // The arcs get the new length, and their loops are cleared before any marker of this
            // track arrives.
            loopArcs.setTrackLength(trackLength);

            loopArcs.setLoops(null);
        }

        // Only the track's STARTTRACK markers are handed on here, through a task on the UI
        // handler.
        List startMarkers = track.getMarkersOfType(MarkerType.STARTTRACK);

        handler.post(new ProgressMarkersTask(this, startMarkers));
    }

    @Override
    public void onAudioPlayerPause() {
        // Blocks until the polling thread sees the cleared flag, which can take up to one 200 ms
        // sleep.
        stopProgressThread();
    }

    @Override
    public void onAudioPlayerPlay() {
        startProgressThread();
    }

    @Override
    public void onAudioPlayerSeek() {
        super.onAudioPlayerSeek();

        // The position is read now, on the callback's thread; the view change waits for a task on
        // the handler.
        double msec = audioService.getCurrentPosition();

        handler.post(new ProgressSeekTask(this, msec));
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onAudioPlayerMarkerAdded(Marker marker) {
        Log.d("PROGRESS CONTROL", "onAudioPlayerMarkerAdded: " + marker);

        // A marker whose time rounds to the same whole number as an existing one is ignored
        // entirely, including its offsets and loops.
        if (!hasMarkerAt(marker.getTime())) {
            markers.add(marker);

            // Start and end markers also set the service's playback start or end offset to their
            // time.
            if (marker.getType() == MarkerType.STARTTRACK) {
                startMarkerPosition = marker.getTime();
                audioService.setStartOffset(marker.getTime());
            } else if (marker.getType() == MarkerType.ENDTRACK) {
                endMarkerPosition = marker.getTime();
                audioService.setEndOffset(marker.getTime());
            }

            // Each marker gets its own MarkerButton, found again later through marker.getView()
            // for removal and re-placement.
            MarkerButton markerView = new MarkerButton(getActivity(), marker);

            markerView.setBackgroundColor(Color.TRANSPARENT);

            markerView.setOnClickListener(new ProgressMarkerClickListener(this));

            markerView.setOnLongClickListener(new ProgressMarkerLongClickListener(this));

            // The placement depends on the current view size and trackLength; refreshMarkerViews
            // repeats it for every marker.
            placeMarkerView(markerView, marker.getTime());

            // setBackground exists only from Jelly Bean, so older versions use
            // setBackgroundDrawable with the same icon.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                int markerIcon = markerIconFor(marker.getType());

                markerView.setBackgroundDrawable(getResources().getDrawable(markerIcon));
            } else {
                int markerIcon = markerIconFor(marker.getType());

                markerView.setBackground(getResources().getDrawable(markerIcon));
            }

            marker.setView(markerView);

            markerContainer.addView(markerView);

            // The loop lists are rebuilt after every add so the pairs sent to the service include
            // this marker. For a non-loop marker the pairs come out unchanged.
            rebuildLoopLists();

            audioService.setLoops(buildLoopPairs());
        }
    }

    @Override
    public void onAudioPlayerMarkersCleared() {

        Log.i("PROGRESS CONTROL", "onAudioPlayerMarkersCleared");

        startMarkerPosition = 0;
        endMarkerPosition = 0;

        removeAllMarkers();

        audioService.resetEndOffset();
        audioService.resetStartOffset();

        // With no markers left, both loop lists become null, so setLoops receives null.
        rebuildLoopLists();

        audioService.setLoops(buildLoopPairs());
    }

    private void removeAllMarkers() {
        Log.i("PROGRESS CONTROL", "removeAllMarkers");
        if (markers != null) {
            for (Object obj : markers) {
                Marker marker = (Marker)obj;
                // Each marker's button is detached from the container before the list is cleared;
                // markers without a view are just dropped.
                View markerView = marker.getView();

                if (markerView != null) {
                    markerContainer.removeView(markerView);
                }
            }

            markers.clear();
        }
    }

    @Override
    public void onAudioPlayerMarkerRemoved(Marker marker) {
        Log.i("PROGRESS CONTROL", "onAudioPlayerMarkerRemoved: " + marker);

        if (markers != null) {
            // List.remove matches by equals, but the marker's view is taken out of the container
            // whether or not a match was found.
            markers.remove(marker);
        }

        // Removing a start or end marker sets that position back to 0 and resets the matching
        // service offset.
        if (marker.getType() == MarkerType.STARTTRACK) {
            startMarkerPosition = 0;

            audioService.resetStartOffset();
        } else if (marker.getType() == MarkerType.ENDTRACK) {
            endMarkerPosition = 0;

            audioService.resetEndOffset();
        }

        View markerView = marker.getView();

        if (markerView != null) {
            markerContainer.removeView(markerView);
        }

        rebuildLoopLists();

        audioService.setLoops(buildLoopPairs());
    }

    @Override
    public void onAudioPlayerLoopsChange(List loopsList) {
        Log.d("PROGRESS CONTROL", "onAudioPlayerLoopsChange: " + loopsList);
        if (loopArcs != null) {
            // The loop list from the service is passed to loopArcs as given, null included.
            loopArcs.setLoops(loopsList);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void placeMarkerView(MarkerButton markerView, float markerTimeMsec) {
        // A marker at 50000 in a 200000 track has fraction 0.25 and angle 90. After the 90-degree
        // offset below, it is drawn at the right of the ring.
        double fraction = ((double)markerTimeMsec)/((double)trackLength);
        double angle = fraction * 360;
        // With trackLength 0, the division gives NaN for a marker at 0 and infinity for any other
        // time; both fall back to angle 0.
        if (Double.isNaN(angle) || (Double.isInfinite(angle))) {
            angle = 0;
        }

        int parentWidth = getView().getWidth();
        int parentHeight = getView().getHeight();

        double centerX = (double) parentWidth / 2.0;
        double centerY = (double) parentHeight / 2d;

        double offset = (Math.min(centerX, centerY) * markerInsetRatio);

        // In a 400×300 view the centers are 200 and 150, the offset 22.5 and the radius 127.5. In
        // general markers sit at 0.85 of the half side, outside the handle ring at 0.7.
        double radius = Math.min(centerX, centerY) - offset;

        // Adding 90 gives markers the same top-start, clockwise placement as the handle.
        int xpos = (int) Math.round((-1d * radius * Math.cos(Math.toRadians(90d + angle)) + centerX));

        int ypos = (int) Math.round((radius * -1d * Math.sin(Math.toRadians(90d + angle)) + centerY));

        // For a half side of 150 the button is 45 tall and, after truncation, 33 wide.
        int buttonHeight = (int) (Math.min(centerX, centerY) * markerHeightRatio);

        int buttonWidth = (int) (Math.min(centerX, centerY) * markerWidthRatio);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            // Before Jelly Bean the turn is applied as a rotation animation from angle to the same
            // angle, about the button's center, which setFillAfter keeps after it ends.
            RotateAnimation rotateAnimation = new RotateAnimation((float)angle, (float)angle, buttonWidth / 2, buttonHeight / 2);
            rotateAnimation.setDuration(100);
            rotateAnimation.setFillAfter(true);

            markerView.startAnimation(rotateAnimation);
        } else {
            // Turning each button by its angle lines it up with its spot on the ring.
            markerView.setRotation((float)angle);
        }

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(buttonWidth,
                buttonHeight);
        // The margins center the button on (xpos, ypos), as moveHandleTo does for the handle.
        lp.leftMargin = xpos - buttonWidth / 2;
        lp.topMargin = ypos - buttonHeight / 2;

        markerView.setLayoutParams(lp);
    }

    final void refreshMarkerViews() {

        // Each view is cast to MarkerButton, so every listed marker must have its view set, as
        // onAudioPlayerMarkerAdded does.
        for (Object obj : markers) {
            Marker marker = (Marker)obj;

            placeMarkerView((MarkerButton)marker.getView(), marker.getTime());
        }
    }

    private int markerIconFor(MarkerType markerType) {
        if (markerType == MarkerType.ENDTRACK) {
            return R.drawable.marker_end;
        } else if (markerType == MarkerType.STARTTRACK) {
            return R.drawable.marker_start;
        } else if (markerType == MarkerType.LOOPEND) {
            return R.drawable.marker_loop_end;
        } else if (markerType == MarkerType.LOOPSTART) {
            return R.drawable.marker_loop_start;
        } else {
            // Any type not matched above gets the plain position icon.
            return R.drawable.marker_position;
        }
    }

    private boolean hasMarkerAt(float timeMs) {
        for (Object obj : markers) {
            Marker marker = (Marker)obj;

            // Times are compared after rounding to whole units, so 999.6 and 1000.4 both count as
            // 1000 and match.
            if (Math.round(timeMs) == Math.round(marker.getTime())) {
                return true;
            }
        }

        return false;
    }

    private List markersOfType(MarkerType type) {
        // Returns null rather than an empty list when no marker has the type.
        List result = null;

        for (Object obj : markers) {
            Marker marker = (Marker)obj;

            if (marker.getType() == type) {
                if (result == null) {
                    result = new ArrayList();
                }

                result.add(marker);
            }
        }

        return result;
    }

    private void rebuildLoopLists() {
        List starts = markersOfType(MarkerType.LOOPSTART);

        // Both lists are first set to null, so a type with no markers leaves its list null instead
        // of holding stale entries.
        if (loopStarts != null) {
            loopStarts = null;
        }

        if (starts != null) {
            // Sorting with the comparators lets findLoopStartBefore scan the starts from the last
            // entry backwards.
            Collections.sort(starts, new LoopStartComparator(this));

            loopStarts = starts;
        }

        List ends = markersOfType(MarkerType.LOOPEND);

        if (loopEnds != null) {
            loopEnds = null;
        }

        if (ends != null) {
            Collections.sort(ends, new LoopEndComparator(this));

            loopEnds = ends;
        }
    }

    private List buildLoopPairs() {
        List loopPairs = null;

        // Each end is paired with the start findLoopStartBefore picks, and each start is used at
        // most once. With starts 1000 and 5000 and ends 3000, 4000 and 7000, all ascending, 3000
        // pairs with 1000. 4000 finds 1000 again and is skipped, and 7000 pairs with 5000.
        if (loopEnds != null) {
            List usedMarkers = new ArrayList();

            for (Object obj : loopEnds) {
                Marker loopEnd = (Marker)obj;

                Marker loopStart = findLoopStartBefore(loopEnd);

                if ((loopStart != null)&&(!usedMarkers.contains(loopStart))) {
                    usedMarkers.add(loopStart);

                    if (loopPairs == null) {
                        loopPairs = new ArrayList();
                    }

                    loopPairs.add(new MarkerPair(loopStart, loopEnd));
                }
            }
        }

        // Returns null when nothing pairs, and that null is what the service then receives through
        // setLoops.
        return loopPairs;
    }

    private Marker findLoopStartBefore(Marker endMarker) {
        if (endMarker != null) {
            if ((loopStarts != null)&&(loopStarts != null)) {
                if (loopStarts.size() > 0) {
                    // Walks from the last start backwards and returns the first one earlier than
                    // the end. With ascending starts that is the latest start before it, and equal
                    // times never match.
                    for (int i = loopStarts.size() - 1; i >= 0;i--) {
                        Marker startMarker = (Marker)loopStarts.get(i);

                        if (startMarker.getTime() < endMarker.getTime()) {
                            return startMarker;
                        }
                    }
                }
            }
        }

        return null;
    }

    private void startProgressThread() {
        // A call while the flag is already set does nothing.
        if (!progressCheckRunning) {
            Log.d("PROGRESS CONTROL", "startProgressCheckThread");

            progressCheckRunning = true;

            progressThread = new Thread(this);

            progressThread.start();
        }
    }

    private void stopProgressThread() {
        if (progressCheckRunning) {
            Log.d("PROGRESS CONTROL", "stopProgressCheckThread");

            progressCheckRunning = false;

            boolean retry = true;

            // The join is retried after each interrupt, so the method returns only once the thread
            // has ended.
            while (retry) {
                try {
                    progressThread.join();
                    retry = false;
                } catch (InterruptedException e) {
                    // keep trying
                }
            }

            progressThread = null;
        }
    }

    @Override
    protected void onAudioPlayerServiceBound(AudioPlayerService service) {
    }

    public void run() {
        try {
            while (progressCheckRunning) {
                // Skips posting while dragging or before a track length is known, but keeps
                // looping.
                if ((!dragging)&&(trackLength > 0)) {

                    handler.post(new ProgressPositionTask(this));
                }

                try {
                    // An interrupt only cuts a sleep short. The loop ends when
                    // progressCheckRunning is cleared or an exception reaches the outer catch.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    // Keep endlessly trying
                }
            }
        } catch (Exception x) {
            x.printStackTrace();
        }

        Log.d("PROGRESS CONTROL", "progress thread exited");
    }

}
