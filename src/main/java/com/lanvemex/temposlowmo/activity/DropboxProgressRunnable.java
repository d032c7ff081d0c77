/*
 * Pushes the byte count from DropboxDownloadListener.onProgress into the progress dialog when the
 * handler runs it.
 */
package com.lanvemex.temposlowmo.activity;

class DropboxProgressRunnable implements Runnable
{
	final long position;
	final DropboxDownloadListener parent;
	
	DropboxProgressRunnable(final DropboxDownloadListener parent, final long position)
	{
		this.parent = parent;
		this.position = position;
	}

	@Override
	public void run()
	{
		parent.progressDialog.setProgress(position);
	}
}
