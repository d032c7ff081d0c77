/*
 * Starts a timestamped recording and shows either a dialog to stop it or a failure message.
 */
package com.lanvemex.temposlowmo.activity;

import com.lanvemex.temposlowmo.controls.MessageDialog;

class StartRecordingTask implements Runnable {
	final NewRecordingClickListener	task;

	StartRecordingTask(NewRecordingClickListener task) {
		this.task = task;

	}

	@Override
	public void run() {
		// The options dialog is hidden before recording starts.
		task.dialog.hide();
		String recordingPath = task.parent.activity.audioRecorderService
				.startTimestampedRecording();

		// A null path is how the recorder service reports that recording could not start.
		if (recordingPath != null) {
			MessageDialog recordingDialog = new MessageDialog(
					task.parent.activity);
			recordingDialog
					.setTitle("Recording In Progress");
			// The stop listener carries the recording path, so the naming step can find the file.
			recordingDialog.addButton("Stop Recording")
					.setOnClickListener(
							new StopRecordingClickListener(this,
									recordingDialog, recordingPath));
			recordingDialog.show();
		} else {
			MessageDialog failDialog = new MessageDialog(task.parent.activity);
			failDialog.setTitle("Recording Failed");
			failDialog.addButton("OK").setOnClickListener(
					new RecordingFailedDismissListener(this, failDialog));
			failDialog.show();
		}
	}
}
