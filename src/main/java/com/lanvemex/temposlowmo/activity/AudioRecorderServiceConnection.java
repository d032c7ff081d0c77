/*
 * Hands the bound recorder service to MainActivity and records through audioRecorderBound whether
 * it is still connected.
 */
package com.lanvemex.temposlowmo.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.lanvemex.temposlowmo.service.AudioRecorderBinder;

class AudioRecorderServiceConnection implements ServiceConnection {
    final MainActivity activity;

    AudioRecorderServiceConnection(final MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Keeps the recorder service and sets audioRecorderBound on bind. Disconnect clears only the
     * flag, not the service reference.
     */
    public void onServiceConnected(final ComponentName componentName, final IBinder service) {
        // The cast assumes the binder comes from the recorder service; any other IBinder would
        // throw ClassCastException here.
        activity.audioRecorderService = ((AudioRecorderBinder)service).getService();
        activity.audioRecorderBound = true;
        Log.i("MAIN ACTIVITY", "audioRecorderService bound");
    }

    public void onServiceDisconnected(final ComponentName componentName) {
        activity.audioRecorderBound = false;
    }
}
