/*
 * Opens the Dropbox browser screen once storage permission is available, telling it whether a
 * playlist is active.
 */
package com.lanvemex.temposlowmo.activity;

import android.content.Intent;
import android.view.View;

class DropboxButtonClickListener implements View.OnClickListener {
	final MainActivity	activity;

	DropboxButtonClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// When permission is missing, the check is left to ask for it and this tap does nothing,
		// so the user has to tap again.
		if (!activity.checkStoragePermissions())
			return;

		Intent intent = new Intent(
				activity.getApplicationContext(),
				DropboxActivity.class);
		intent.putExtra("playlistEnabled", this.activity.audioPlayerService.isPlaylistActive());
		// Request code 100 is the same one the music picker, Wi-Fi import and recording loader
		// use.
		activity.startActivityForResult(intent, 100);
	}
}
