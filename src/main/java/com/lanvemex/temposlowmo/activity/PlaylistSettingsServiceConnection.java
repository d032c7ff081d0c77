package com.lanvemex.temposlowmo.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.lanvemex.temposlowmo.service.PlaylistSettingsBinder;

class PlaylistSettingsServiceConnection implements ServiceConnection {
    final MainActivity activity;

    PlaylistSettingsServiceConnection(final MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Stores the service and sets playlistSettingsBound. It then repeats only the playlist
     * auto-load, since this connection may complete last; no track auto-load runs here.
     */
    public void onServiceConnected(final ComponentName componentName, final IBinder service) {
        activity.playlistSettingsService = ((PlaylistSettingsBinder)service).getService();
        activity.playlistSettingsBound = true;
        Log.i("MAIN ACTIVITY", "playlistSettingsService bound");
        Log.i("MAIN_ACTIVITY", "playlistSettingsService bound about to auto load playlist");
        activity.autoLoadPlaylist();
    }

    public void onServiceDisconnected(final ComponentName componentName) {
        activity.playlistSettingsBound = false;
    }
}
