/*
 * One of MainActivity's service connections. Like the player and purchase connections, it ends by
 * calling the activity's auto-load methods, so those loads can run once per service binding rather
 * than once in total.
 */
package com.lanvemex.temposlowmo.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.lanvemex.temposlowmo.service.TrackSettingsBinder;

class TrackSettingsServiceConnection implements ServiceConnection {
    final MainActivity activity;

    TrackSettingsServiceConnection(final MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Stores the service and sets trackSettingsBound. It then repeats the auto-loads, since
     * this connection may complete after the others.
     */
    public void onServiceConnected(final ComponentName componentName, final IBinder service) {
        activity.trackSettingsService = ((TrackSettingsBinder)service).getService();
        activity.trackSettingsBound = true;
        Log.i("MAIN ACTIVITY", "trackSettingsService bound");

        // loadedTrackPath is read at callback time, so the track loaded is the path held when this
        // binding lands.
        activity.autoLoadTrack(activity.loadedTrackPath);
        Log.i("MAIN_ACTIVITY", "trackSettingsService bound about to auto load playlist");
        activity.autoLoadPlaylist();
    }

    public void onServiceDisconnected(final ComponentName componentName) {
        // The service reference is kept after a disconnect; only this flag shows that the service
        // is gone.
        activity.trackSettingsBound = false;
    }
}
