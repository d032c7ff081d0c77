/*
 * Passes download service events on to a TrackListener. Failure, completion and cancellation each
 * clear the track's downloading flag, a cancellation is reported as a load failure, and a null
 * listener is allowed.
 */
package com.lanvemex.temposlowmo.markers;

import com.lanvemex.temposlowmo.service.DownloadListener;

class DropboxTrackCallback implements DownloadListener {
	final DropboxTrack track;
	final TrackListener listener;

	DropboxTrackCallback(DropboxTrack track, TrackListener listener) {
		this.track = track;
		this.listener = listener;
	}

	@Override
	public void onProgress(long progress, Track track) {
		if (listener != null) {
			listener.onTrackProgress(progress, track);
		}
	}

	@Override
	public void onFailure(Track track, Exception ex) {
		this.track.downloading = false;
		if (listener != null) {
			listener.onTrackLoadFailed(track, ex);
		}
	}

	@Override
	public void onComplete(Track track) {
		this.track.downloading = false;
		if (listener != null) {
			listener.onTrackReady(track);
		}
	}

	@Override
	public void onCancelled(Track track, Exception ex) {
		this.track.downloading = false;
		if (listener != null) {
			listener.onTrackLoadFailed(track, ex);
		}
	}
}
