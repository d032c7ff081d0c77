/*
 * Receives download callbacks and hands each one to the activity's handler as a runnable: progress
 * bytes go to DropboxProgressRunnable, failures go to DropboxErrorDialogRunnable, and completion
 * goes to DropboxDownloadCompleteRunnable. Those runnables reach the dialogs and the activity
 * through this listener's fields, so the callbacks themselves change no UI.
 */
package com.lanvemex.temposlowmo.activity;

import android.util.Log;

import com.lanvemex.temposlowmo.controls.MessageDialog;
import com.lanvemex.temposlowmo.markers.Track;

class DropboxDownloadListener implements com.lanvemex.temposlowmo.service.DownloadListener
{
	final DropboxActivity activity;
	final MessageDialog progressDialog;
	final MessageDialog errorDialog;
	
	DropboxDownloadListener(final DropboxActivity activity, final MessageDialog progressDialog, final MessageDialog errorDialog)
	{
		this.activity = activity;
		this.progressDialog = progressDialog;
		this.errorDialog = errorDialog;
	}
	
	@Override
	public void onProgress(long bytes, Track track)
	{
		activity.handler.post(new DropboxProgressRunnable(this, bytes));
	}

	@Override
	public void onFailure(Track track, Exception exception)
	{
		activity.handler.post(new DropboxErrorDialogRunnable(this, exception));
	}

	@Override
	public void onComplete(Track track)
	{
		activity.handler.post(new DropboxDownloadCompleteRunnable(this, track));
	}
	
	/**
	 * Cancellation posts nothing and only logs, so neither dialog changes here.
	 */
	@Override
	public void onCancelled(Track track, Exception error)
	{
		Log.e("DROPBOX_ACTIVITY", "download was cancelled by the user.", error);
	}
}
