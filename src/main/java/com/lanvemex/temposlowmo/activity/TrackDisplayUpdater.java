/*
 * Updates MainActivity's display for a track: it shows the track's title, clears the track name
 * field, and sets the tempo control to the track's tempo.
 */
package com.lanvemex.temposlowmo.activity;

import com.lanvemex.temposlowmo.markers.Track;

class TrackDisplayUpdater implements Runnable {
    final MainActivity activity;
    final Track track;

    TrackDisplayUpdater(MainActivity activity, Track track) {
        this.activity = activity;
        this.track = track;
    }

    @Override
    public void run() {
        // The display title goes into tempoDisplay, and trackNameDisplay is left empty.
        activity.tempoDisplay.setText(track.getDisplayTitle());
        activity.trackNameDisplay.setText("");
        activity.tempoControl.setTempo(track.getTempo());
    }
}
