package com.lanvemex.temposlowmo.activity;

import android.view.View;
import android.widget.EditText;

import java.io.File;

import com.lanvemex.temposlowmo.controls.MessageDialog;
import com.lanvemex.temposlowmo.markers.Track;

/**
 * Confirms the name of a new recording, renaming its file when the name changed, then loads it as
 * a track.
 */
class RenameRecordingClickListener implements View.OnClickListener {
	final MainActivity	activity;
	final MessageDialog	dialog;
	final String		originalName;
	final EditText		input;
	final String		path;
	final String		extension;

	RenameRecordingClickListener(MainActivity activity, MessageDialog dialog,
			String originalName, EditText input, String path, String extension) {
		this.activity = activity;
		this.dialog = dialog;
		this.originalName = originalName;
		this.input = input;
		this.path = path;
		this.extension = extension;
	}

	@Override
	public void onClick(View v) {
		dialog.hide();

		Track track = null;

		// keep the original name if unchanged, otherwise rename the file
		if (!originalName.equals(input.getText().toString())) {
			// A blank or whitespace-only name reopens the dialog with a prompt.
			if (input.getText().toString().trim().length() > 0) {
				File file = new File(path);
				// Keeps the directory and swaps the file name: /a/rec.wav with "take2" and ".wav"
				// gives /a/take2.wav.
				File renamed = new File(path.substring(0,
						path.lastIndexOf("/") + 1)
						+ input.getText().toString() + extension);

				// A failed rename reopens the dialog on the old path and no track is loaded. A name
				// already taken fails too: renameTo would replace that file.
				if (renamed.exists() || !file.renameTo(renamed))
					activity.showRecordingNameDialog(
							path,
							"Unable to rename recording, please ensure you don't use any of the following characters in the name |\\?*<\":>+[]/'");
				else
					track = new Track(0L, renamed.toString(),
							input.getText().toString(), null, null, null);

			} else {
				activity.showRecordingNameDialog(path,
						"Please provide a name for this recording.");
			}
		} else {
			track = new Track(0L, path, originalName, null, null, null);
		}

		// Track stays null whenever the dialog was reopened, so nothing loads.
		if (track != null)
			activity.onTrackReady(track);
	}
}
