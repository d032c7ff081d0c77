/*
 * Binds the track picker to the track settings service: on connect it stores the service taken
 * from the binder and sets loaded, and on disconnect it clears loaded.
 */
package com.lanvemex.temposlowmo.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.lanvemex.temposlowmo.service.TrackSettingsBinder;

class MusicServiceConnection implements ServiceConnection {
    final MusicLibraryTrackPickerActivity activity;

    MusicServiceConnection(MusicLibraryTrackPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        //get service
        activity.settingsService = ((TrackSettingsBinder) service).getService();
        // loaded is set only after settingsService is assigned, so code that checks loaded finds
        // the service present.
        activity.loaded = true;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.loaded = false;
    }
}
