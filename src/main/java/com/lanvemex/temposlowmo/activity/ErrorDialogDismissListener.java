/*
 * Closes the Dropbox upload error message when OK is tapped.
 */
package com.lanvemex.temposlowmo.activity;

import android.view.View;

import com.lanvemex.temposlowmo.controls.MessageDialog;

class ErrorDialogDismissListener implements View.OnClickListener {
	final DropboxUploadErrorTask	task;
	final MessageDialog				dialog;

	ErrorDialogDismissListener(DropboxUploadErrorTask task,
			final MessageDialog dialog) {
		// The task reference is kept, but onClick uses only the dialog.
		this.task = task;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
