/*
 * Runs when a Dropbox download finishes. It dismisses the progress dialog, wraps the downloaded
 * track in a one-element list, returns it as the selectedTracks extra with result code 100, and
 * finishes the activity.
 */
package com.lanvemex.temposlowmo.activity;

import android.content.Intent;

import com.lanvemex.temposlowmo.markers.Track;

import java.util.ArrayList;

class DropboxDownloadCompleteRunnable implements Runnable
{
	final Track track;
	final DropboxDownloadListener parent;
	
	DropboxDownloadCompleteRunnable(final DropboxDownloadListener parent, final Track track)
	{
		this.parent = parent;
		this.track = track;
	}

	@Override
	public void run()
	{
		parent.progressDialog.dismiss();
		
		ArrayList<Track> tracks = new ArrayList<Track>();
		tracks.add(track);
		Intent returnIntent = new Intent();
		returnIntent.putExtra("selectedTracks", tracks);
		parent.activity.setResult(100, returnIntent);
		parent.activity.finish();
	}
}
