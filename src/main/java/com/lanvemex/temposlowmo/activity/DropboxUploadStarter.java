/*
 * Runs on the UI thread after encoding and sets up an upload: it opens the exported file, builds
 * the upload thread and shows a cancellable progress dialog.
 */
package com.lanvemex.temposlowmo.activity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import com.lanvemex.temposlowmo.controls.MessageDialog;

class DropboxUploadStarter implements Runnable {
	final DropboxExportCallback	listener;
	final File					file;

	DropboxUploadStarter(DropboxExportCallback listener, File file) {
		this.listener = listener;
		this.file = file;
	}

	@Override
	public void run() {
		final MessageDialog uploadDialog = new MessageDialog(
				this.listener.task.parent.task.parent.activity);

		try {
			// The stream is opened here so that the upload task and the cancel listener share the
			// same one; closing it from Cancel affects the running upload.
			final FileInputStream fis = new FileInputStream(file);
			// The thread is created before the dialog's buttons, because the Cancel listener needs
			// a reference to it, and it is started only after the dialog is shown.
			Thread uploadTask = new Thread(new DropboxUploadTask(this,
					fis, uploadDialog));

			uploadDialog.setTitle("Uploading to Dropbox");
			uploadDialog.setMessage("Please wait while your exported track is uploaded to your Dropbox");
			uploadDialog.addButton("Cancel").setOnClickListener(
					new UploadCancelListener(this, uploadDialog, uploadTask,
							fis));
			uploadDialog.setProgressMax(100);
			uploadDialog.show();
			uploadTask.start();

		} catch (FileNotFoundException e1) {
			// If the file can't be opened, only a stack trace is printed and no dialog appears.
			e1.printStackTrace();
		}
	}
}
