/*
 * Keeps AudioRecorderService.trackSettings set to the bound TrackSettingsService for as long as
 * the binding lasts.
 */
package com.lanvemex.temposlowmo.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * AudioRecorderService's connection to TrackSettingsService.
 */
class TrackSettingsConnection implements ServiceConnection {
    final AudioRecorderService service;

    TrackSettingsConnection(AudioRecorderService service) {
        this.service = service;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        service.trackSettings = ((TrackSettingsBinder) binder).getService();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // After a disconnect the field stays null until onServiceConnected runs again, so anything
        // that reads it must allow for null.
        service.trackSettings = null;
    }
}
