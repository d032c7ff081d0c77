/*
 * Shows the recording options dialog once storage and microphone permissions are both held.
 */
package com.lanvemex.temposlowmo.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.lanvemex.temposlowmo.controls.MessageDialog;

class RecordingOptionsClickListener implements View.OnClickListener {
	final MainActivity	activity;

	RecordingOptionsClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Storage comes first: when it is missing, the check handles the request and this tap
		// ends.
		if (!activity.checkStoragePermissions())
			return;
		// Recording also needs the microphone; like storage, it is asked for and the user taps again.
		if (activity.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
			// Request code 201 marks this microphone request. Returning here means nothing opens
			// until the user taps again after granting.
			ActivityCompat.requestPermissions(activity, new String[] {Manifest.permission.RECORD_AUDIO}, 201);
			return;
		}

		MessageDialog dialog = new MessageDialog(this.activity);
		dialog.setTitle("Recording Options");
		// All three buttons get this same dialog, so each action can close it before going on.
		dialog.addButton("New Recording").setOnClickListener(
				new NewRecordingClickListener(this, dialog));
		dialog.addButton("Load Recording").setOnClickListener(
				new LoadRecordingClickListener(this, dialog));
		dialog.addButton("Cancel").setOnClickListener(
				new RecordingOptionsCancelListener(this, dialog));
		dialog.show();
	}
}
