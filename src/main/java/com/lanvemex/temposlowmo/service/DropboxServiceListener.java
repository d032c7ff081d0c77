package com.lanvemex.temposlowmo.service;

import com.lanvemex.temposlowmo.markers.Track;

import java.util.List;

/**
 * Listener of DropboxService's downloads and listings; the service finds these callbacks by name.
 *
 */
public interface DropboxServiceListener {

	void onDropboxDownloadProgress(long percent, Track track);

	void onDropboxDownloadComplete(Track track);

	void onDropboxDownloadFailure(Track track, Exception e);

	void onDropboxDownloadCancelled(Track track);

	void onDropboxListFiles(List files);

	void onDropboxListFilesFailure(Exception e);
}
