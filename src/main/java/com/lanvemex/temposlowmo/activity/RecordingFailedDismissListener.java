/*
 * Hides the "Recording Failed" message when OK is tapped.
 */
package com.lanvemex.temposlowmo.activity;

import android.view.View;

import com.lanvemex.temposlowmo.controls.MessageDialog;

class RecordingFailedDismissListener implements View.OnClickListener {
	final StartRecordingTask	task;
	final MessageDialog	dialog;

	RecordingFailedDismissListener(StartRecordingTask task, MessageDialog dialog) {
		// The task reference is stored but not used when the button is clicked.
		this.task = task;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.hide();
	}
}
