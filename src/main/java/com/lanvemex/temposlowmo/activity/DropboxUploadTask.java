/*
 * Uploads the exported file to Dropbox on a worker thread, reports progress to the dialog and
 * passes the result back to the UI thread.
 */
package com.lanvemex.temposlowmo.activity;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

import com.dropbox.client2.exception.DropboxException;
import com.lanvemex.temposlowmo.controls.MessageDialog;

class DropboxUploadTask implements Runnable {
	final DropboxUploadStarter	starter;
	final FileInputStream		stream;
	final MessageDialog			dialog;

	DropboxUploadTask(DropboxUploadStarter starter, FileInputStream stream, MessageDialog dialog) {
		this.starter = starter;
		this.stream = stream;
		this.dialog = dialog;
	}

	@Override
	public void run() {
		try {
			// The upload blocks this thread. It uses the file's name and length along with the
			// already opened stream.
			this.starter.listener.task.parent.task.parent.activity.dropboxClient
					.uploadFile(starter.file.getName(), this.starter.file.length(),
							stream,
							new UploadProgressListener(this));
			// The dismissal is posted only while the activity is not finishing.
			if(!starter.listener.task.parent.task.parent.activity.isFinishing())
				this.starter.listener.task.parent.task.parent.activity.uiHandler
					.post(new DismissUploadDialogTask(this));
		} catch (FileNotFoundException e1) {
			// A missing file closes the progress dialog here and shows no message.
			dialog.dismiss();
			e1.printStackTrace();
		} catch (DropboxException e) {
			e.printStackTrace();
			// Dropbox errors go to DropboxUploadErrorTask on the UI handler, which closes the
			// dialog and decides whether to show a message.
			this.starter.listener.task.parent.task.parent.activity.uiHandler
					.post(new DropboxUploadErrorTask(this, e));
		}
	}
}
