package com.lanvemex.temposlowmo.service;

import com.lanvemex.temposlowmo.markers.Track;

import java.io.File;

/**
 * Progress and completion of a track's export to MP3 (BassPlayerService.encodeTrack).
 */
public interface ExportListener {

    /** Progress of the export in percent. */
    void onProgress(Track track, long percent);

    void onFinished(Track track, File exportFile);
}
