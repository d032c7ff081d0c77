/*
 * Callbacks a player reports through: end of track, preparing the next player, pause, and
 * readiness.
 */
package com.lanvemex.temposlowmo.service;

import com.lanvemex.temposlowmo.markers.Track;

public interface BassPlayerListener {
    void reachedEndOfTrack(Track track);
    void prepareNextPlayer();
    void onPaused(Track track);
    void onReadyToPlay(Track track, boolean playWhenReady);
}
