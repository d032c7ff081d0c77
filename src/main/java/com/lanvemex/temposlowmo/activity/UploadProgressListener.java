package com.lanvemex.temposlowmo.activity;

import android.util.Log;

class UploadProgressListener extends com.dropbox.client2.j {
	final DropboxUploadTask	task;

	UploadProgressListener(DropboxUploadTask task) {
		this.task = task;
	}

	@Override
	public void a(long bytesWritten, long bytes) {
		// Percent sent: 512 of 2048 bytes gives 25.
		long progress = Math.round(((float) bytesWritten
				/ (float) bytes) * 100.0f);
		Log.i("DROPBOX_ACTIVITY", "Upload progress: " +
				progress + ", " + bytesWritten + " bytes of " + bytes);
		task.dialog.setProgress(progress);
	}
}
