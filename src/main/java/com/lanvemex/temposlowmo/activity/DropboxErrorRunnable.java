/*
 * Posted after a failed Dropbox listing; asks the activity to show its login dialog.
 */
package com.lanvemex.temposlowmo.activity;

class DropboxErrorRunnable implements Runnable
{
	final DropboxFileListListener parent;
	
	DropboxErrorRunnable(final DropboxFileListListener parent)
	{
		this.parent = parent;
	}

	@Override
	public void run()
	{
		parent.activity.showLoginDialog();
	}
}
