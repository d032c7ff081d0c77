/*
 * Connection to the playlist settings service: once bound, it stores the service on the playlist
 * gadget control for loading, listing and deleting playlists; a disconnect does nothing.
 */
package com.lanvemex.temposlowmo.fragment;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.lanvemex.temposlowmo.service.PlaylistSettingsBinder;

class PlaylistServiceConnection implements ServiceConnection {
	
	final PlaylistGadgetControl control;
	
	PlaylistServiceConnection(PlaylistGadgetControl c) {
		super();
		this.control = c;
	}

	@Override public void onServiceDisconnected(ComponentName name) {}

	@Override
	public void onServiceConnected( ComponentName name, IBinder service ) {
		PlaylistSettingsBinder binder = (PlaylistSettingsBinder) service;
		control.playlistSettingsService = binder.getService();
	}
}
