/*
 * Returns one imported track to the caller: it wraps the track in a single-element ArrayList under
 * the selectedTracks extra, sets result code 100 and finishes the activity.
 */
package com.lanvemex.temposlowmo.activity;

import android.content.Intent;

import com.lanvemex.temposlowmo.markers.Track;

import java.util.ArrayList;
import java.util.Arrays;

class WiFiImportResultRunnable implements Runnable
{
	final WiFiImportActivity activity;
	final Track track;

	WiFiImportResultRunnable(final WiFiImportActivity activity, final Track track)
	{
		this.activity = activity;
		this.track = track;
	}

	@Override
	public void run()
	{
		Intent returnIntent = new Intent();
		returnIntent.putExtra("selectedTracks", new ArrayList<Track>(Arrays.asList(track)));
		activity.setResult(100, returnIntent);
		activity.finish();
	}
}
