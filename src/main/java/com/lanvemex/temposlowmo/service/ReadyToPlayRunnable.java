package com.lanvemex.temposlowmo.service;

import com.lanvemex.temposlowmo.markers.Track;

/**
 * Tells the listener, on the handler's thread, that a newly loaded track is ready.
 */
class ReadyToPlayRunnable implements Runnable {
    final BassPlayerService service;
    final Track track;
    final boolean wasPlaying;

    ReadyToPlayRunnable(BassPlayerService service, Track track, boolean wasPlaying) {
        this.service = service;
        this.track = track;
        this.wasPlaying = wasPlaying;
    }

    @Override
    public void run() {
        service.listener.onReadyToPlay(track, wasPlaying);
    }
}
