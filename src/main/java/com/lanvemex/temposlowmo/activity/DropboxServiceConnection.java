/*
 * Binds the Dropbox browser screen to the Dropbox service: it stores the service, then lists files
 * or asks the user to log in.
 */
package com.lanvemex.temposlowmo.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.lanvemex.temposlowmo.service.DropboxBinder;

class DropboxServiceConnection implements ServiceConnection {
	final DropboxActivity activity;

	DropboxServiceConnection(DropboxActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {
		// The binder is cast to DropboxBinder, so this connection only works with a service that
		// returns that binder.
		activity.dropboxService = ((DropboxBinder) service).getService();

		// A linked account goes straight to loading files. An unlinked one shows the login dialog
		// instead, and no files are loaded.
		if (activity.dropboxService.isLinked()) {
			activity.loadFiles();
		} else {
			Log.i("DROPBOX ACTIVITY",
					"dropbox not linked, showing login dialog");
			activity.showLoginDialog();
		}
	}

	/**
	 * On disconnect, activity.dropboxService keeps its old value.
	 */
	@Override
	public void onServiceDisconnected(ComponentName className) {
	}
}
