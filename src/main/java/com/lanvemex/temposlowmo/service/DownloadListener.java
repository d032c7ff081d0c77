package com.lanvemex.temposlowmo.service;

import com.lanvemex.temposlowmo.markers.Track;

/**
 * Progress calls come first. A download ends with onComplete, onFailure or onCancelled, each given
 * the track.
 */
public interface DownloadListener {
	
	/**
	 * Called when the download reports a progress update.  This method is called
	 * within the background thread so updating of views must be handled on the
	 * UI thread.
	 * 
	 * @param percentDownloaded
	 */
	public void onProgress(long percentDownloaded, Track track);
	
	/**
	 * Called when the download is successfully complete.  This method is called
	 * within the background thread so updating of views must be handled on the
	 * UI thread.
	 */
	public void onComplete(Track track);
	
	/**
	 * Called when the download fails.  This method is called
	 * within the background thread so updating of views must be handled on the
	 * UI thread.
	 */
	public void onFailure(Track track, Exception e);
	
	/**
	 * Called when the download is cancelled.
	 * This method is called within the background thread so updating of views must be handled on the
	 * UI thread.
	 */
	public void onCancelled(Track track, Exception e);
	
}
