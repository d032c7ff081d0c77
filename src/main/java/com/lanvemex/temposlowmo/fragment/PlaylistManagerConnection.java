/*
 * Connection to the track settings service: once bound, it stores the service on the playlist
 * gadget control, where track names are resolved to tracks; a disconnect leaves the stored
 * reference untouched.
 */
package com.lanvemex.temposlowmo.fragment;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.lanvemex.temposlowmo.service.TrackSettingsBinder;

class PlaylistManagerConnection implements ServiceConnection {
	
	final PlaylistGadgetControl control;
	
	PlaylistManagerConnection(PlaylistGadgetControl c) {
		super();
		this.control = c;
	}

	@Override public void onServiceDisconnected(ComponentName name) {}

	@Override
	public void onServiceConnected( ComponentName name, IBinder service ) {
		TrackSettingsBinder binder = (TrackSettingsBinder) service;
		control.trackSettingsService = binder.getService();
	}
}
