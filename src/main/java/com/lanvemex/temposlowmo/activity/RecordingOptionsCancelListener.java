/*
 * Handles Cancel in the recording options dialog.
 */
package com.lanvemex.temposlowmo.activity;

import android.view.View;

import com.lanvemex.temposlowmo.controls.MessageDialog;

class RecordingOptionsCancelListener implements View.OnClickListener {
	final RecordingOptionsClickListener	parent;
	final MessageDialog					dialog;

	RecordingOptionsCancelListener(RecordingOptionsClickListener parent,
			MessageDialog dialog) {
		this.parent = parent;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// It posts HideDialogTask to the UI handler, so the dialog is hidden outside the click.
		parent.activity.uiHandler.post(new HideDialogTask(this));
	}
}
