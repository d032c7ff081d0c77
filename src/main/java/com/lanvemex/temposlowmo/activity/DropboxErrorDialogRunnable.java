/*
 * Shows the download error dialog with the exception's message as its text; it runs from the
 * handler after DropboxDownloadListener.onFailure.
 */
package com.lanvemex.temposlowmo.activity;

class DropboxErrorDialogRunnable implements Runnable
{
	final Exception error;
	final DropboxDownloadListener parent;
	
	DropboxErrorDialogRunnable(final DropboxDownloadListener parent, final Exception error)
	{
		this.parent = parent;
		this.error = error;
	}

	@Override
	public void run()
	{
		parent.errorDialog.setMessage(error.getMessage());
		parent.errorDialog.show();
	}
}
