/*
 * Opens the music library track picker once storage permission is available.
 */
package com.lanvemex.temposlowmo.activity;

import android.content.Intent;
import android.view.View;

class MusicPickerClickListener implements View.OnClickListener {
	final MainActivity	activity;

	MusicPickerClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!activity.checkStoragePermissions())
			return;

		// Show music library picker
		Intent intent = new Intent(
				this.activity.getApplicationContext(),
				MusicLibraryTrackPickerActivity.class);
		// The picker is told whether a playlist is active.
		intent.putExtra("playlistEnabled", this.activity.audioPlayerService.isPlaylistActive());
		// Request code 100 is the one shared with the other picker screens.
		this.activity.startActivityForResult(intent, 100);
	}
}
