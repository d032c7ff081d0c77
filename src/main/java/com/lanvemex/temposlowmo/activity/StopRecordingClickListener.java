/*
 * Stops the current recording and asks the user to name it.
 */
package com.lanvemex.temposlowmo.activity;

import android.view.View;

import com.lanvemex.temposlowmo.controls.MessageDialog;

class StopRecordingClickListener implements View.OnClickListener {
	final StartRecordingTask	task;
	final MessageDialog	dialog;
	final String		path;

	StopRecordingClickListener(StartRecordingTask task, MessageDialog dialog, String path) {
		this.task = task;
		this.dialog = dialog;
		this.path = path;
	}

	@Override
	public void onClick(View v) {
		// The recorder is stopped before the naming dialog opens, so the file at this path is
		// complete.
		task.task.parent.activity.audioRecorderService.stopRecording();
		dialog.hide();
		// A null message means the naming dialog opens without an error text.
		task.task.parent.activity.showRecordingNameDialog(path, null);
	}
}
