package com.lanvemex.temposlowmo.service;

import com.lanvemex.temposlowmo.markers.DropboxTrack;
import com.lanvemex.temposlowmo.markers.Track;
import com.lanvemex.temposlowmo.markers.TrackListener;

/**
 * Fetches the file of a track that is not on the device yet; the listener hears when it is ready or failed.
 */
class TrackDownloader {
    final AudioPlayerService player;

    TrackDownloader(AudioPlayerService player) {
        this.player = player;
    }

    void download(Track track, TrackListener listener) {
        // A track already downloading is left to finish.
        if (track.isDownloading()) {
            return;
        }
        // Tracks read back from trackSettings.json come without their service.
        if (track instanceof DropboxTrack && ((DropboxTrack) track).dropboxService == null) {
            ((DropboxTrack) track).setDropboxService(player.dropboxService);
        }
        track.download(listener);
    }
}
