/*
 * Listing callback for Dropbox. An error posts DropboxErrorRunnable, which shows the login dialog,
 * and a finished listing posts DropboxListLoadedRunnable with the raw list, so all UI work happens
 * when the activity's handler runs them.
 */
package com.lanvemex.temposlowmo.activity;

import com.lanvemex.temposlowmo.controls.MessageDialog;

import java.util.List;

class DropboxFileListListener implements com.lanvemex.temposlowmo.service.DropboxListListener
{
	final DropboxActivity activity;
	final MessageDialog dialog;
	
	DropboxFileListListener(final DropboxActivity activity, final MessageDialog dialog)
	{
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public void onError(Exception e)
	{
		activity.handler.post(new DropboxErrorRunnable(this));
	}

	@Override
	public void onListed(List list)
	{
		activity.handler.post(new DropboxListLoadedRunnable(this, list));
	}
}
