/*
 * Returns a single chosen recording to the calling activity and closes the RecordingsLoadActivity.
 */
package com.lanvemex.temposlowmo.activity;

import android.content.Intent;

import com.lanvemex.temposlowmo.markers.Track;

import java.util.ArrayList;
import java.util.Arrays;

class ReturnSelectedTrackRunnable implements Runnable {
    final RecordingsLoadActivity activity;
    final Track track;

    ReturnSelectedTrackRunnable(RecordingsLoadActivity activity, Track track) {
        this.activity = activity;
        this.track = track;
    }

    @Override
    public void run() {

        Intent trackSelectIntent = new Intent();
        // The one track is wrapped in an ArrayList under "selectedTracks" with result code 100,
        // the same shape the track picker returns.
        trackSelectIntent.putExtra("selectedTracks", new ArrayList(Arrays.asList(track)));
        activity.setResult(100, trackSelectIntent);
        activity.finish();
    }
}
