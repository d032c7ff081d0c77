/*
 * Applies a finished Dropbox listing: it stores the list on the activity, dismisses the waiting
 * dialog and binds a new DropboxFileAdapter to the list view.
 */
package com.lanvemex.temposlowmo.activity;

import com.lanvemex.temposlowmo.adapters.DropboxFileAdapter;

import java.util.ArrayList;
import java.util.List;

class DropboxListLoadedRunnable implements Runnable
{
	final DropboxFileListListener parent;
	final List tracks;
	
	DropboxListLoadedRunnable(final DropboxFileListListener parent, final List tracks)
	{
		this.parent = parent;
		this.tracks = tracks;
	}

	@Override
	public void run()
	{
		parent.activity.files = tracks;
		parent.dialog.dismiss();

		// A null listing still yields an empty adapter, though activity.files stays null.
		DropboxFileAdapter adapter = new DropboxFileAdapter(parent.activity, tracks != null ? tracks : new ArrayList());
		parent.activity.listView.setAdapter(adapter);
	}
}
