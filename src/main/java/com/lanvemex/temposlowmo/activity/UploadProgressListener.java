/*
 * Turns Dropbox byte progress into a percentage for the upload dialog.
 */
package com.lanvemex.temposlowmo.activity;

import android.util.Log;

import com.dropbox.client2.ProgressListener;

class UploadProgressListener extends ProgressListener {
	final DropboxUploadTask	task;

	UploadProgressListener(DropboxUploadTask task) {
		this.task = task;
	}

	@Override
	public void onProgress(long bytesWritten, long bytes) {
		// The byte counts become a rounded percentage: 512 of 2048 bytes gives 0.25 * 100 = 25.
		long progress = Math.round(((float) bytesWritten
				/ (float) bytes) * 100.0f);
		Log.i("DROPBOX_ACTIVITY", "Upload progress: " +
				progress + ", " + bytesWritten + " bytes of " + bytes);
		task.dialog.setProgress(progress);
	}
}
