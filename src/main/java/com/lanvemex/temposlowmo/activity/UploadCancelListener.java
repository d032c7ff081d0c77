/*
 * Cancels a running Dropbox upload by closing its dialog and stopping the upload thread and its
 * input stream.
 */
package com.lanvemex.temposlowmo.activity;

import android.view.View;

import java.io.FileInputStream;
import java.io.IOException;

import com.lanvemex.temposlowmo.controls.MessageDialog;

class UploadCancelListener implements View.OnClickListener {
	final DropboxUploadStarter	starter;
	final MessageDialog			dialog;
	final Thread				thread;
	final FileInputStream		stream;

	UploadCancelListener(DropboxUploadStarter starter, MessageDialog dialog,
			Thread uploadTask, FileInputStream fis) {
		this.starter = starter;
		this.dialog = dialog;
		this.thread = uploadTask;
		this.stream = fis;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		// Interrupting a thread does not stop blocking reads on a FileInputStream. Closing the
		// shared stream is what makes the upload's further reads fail.
		thread.interrupt();
		try {
			stream.close();
		} catch (IOException iox) {
			// A failure to close is only logged, and the dialog stays closed.
			iox.printStackTrace();
		}
	}
}
