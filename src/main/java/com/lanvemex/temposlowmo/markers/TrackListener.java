/*
 * Callbacks for a track becoming ready, its progress as a percent, and load or save failures.
 */
package com.lanvemex.temposlowmo.markers;

public interface TrackListener {

	public void onTrackReady(Track t);
	
	public void onTrackProgress(long percent, Track track);

	public void onTrackLoadFailed(Track track, Exception e);

	public void onTrackSaveFailed(Track track, Exception e);
	
}
