/*
 * Rebuilds the import list after an upload: it sets the adapter's files from getImportedFiles,
 * notifies the adapter and requests a new layout of the track list.
 */
package com.lanvemex.temposlowmo.activity;

class WiFiImportUploadRefreshRunnable implements Runnable
{
	final WiFiImportServer parent;

	WiFiImportUploadRefreshRunnable(final WiFiImportServer parent)
	{
		this.parent = parent;
	}

	@Override
	public void run()
	{
		parent.activity.adapter.setFiles(parent.activity.getImportedFiles());
		parent.activity.adapter.notifyDataSetChanged();
		parent.activity.trackList.requestLayout();
	}
}
