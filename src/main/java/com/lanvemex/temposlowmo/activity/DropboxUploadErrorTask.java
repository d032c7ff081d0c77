/*
 * Reports a failed Dropbox upload on the UI thread after the upload thread catches a
 * DropboxException.
 */
package com.lanvemex.temposlowmo.activity;

import java.net.ConnectException;
import java.net.UnknownHostException;

import org.apache.http.conn.HttpHostConnectException;

import com.dropbox.client2.exception.DropboxException;
import com.lanvemex.temposlowmo.controls.MessageDialog;

class DropboxUploadErrorTask implements Runnable {
	final DropboxUploadTask	task;
	final DropboxException	exception;

	DropboxUploadErrorTask(DropboxUploadTask task, DropboxException e) {
		this.task = task;
		this.exception = e;
	}

	@Override
	public void run() {
		// The progress dialog is closed for every error.
		task.dialog.dismiss();
		// A message is shown only when the cause is a connection problem: an unknown host, a
		// refused HTTP host connection or a ConnectException. Any other DropboxException just
		// closes the dialog and shows nothing.
		if ((exception.getCause() instanceof UnknownHostException)
				|| (exception.getCause() instanceof HttpHostConnectException)
				|| (exception.getCause() instanceof ConnectException)
				) {
			// This chain of parent fields leads back to MainActivity, which the message dialog
			// needs.
			MessageDialog dialog = new MessageDialog(
					task.starter.listener.task.parent.task.parent.activity);
			dialog.setTitle("Upload Failed");
			dialog.setMessage("The Dropbox upload failed, please check your internet connection and retry.");
			dialog.addButton("OK").setOnClickListener(
					new ErrorDialogDismissListener(this, dialog));
			dialog.show();
		}

	}
}
