package com.lanvemex.temposlowmo.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaRecorder;
import android.os.IBinder;
import android.util.Log;

import com.lanvemex.temposlowmo.AndroidUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Bound service that records audio to a .wav file named after the current time. Only one recording
 * runs at a time, guarded by the recording flag.
 */
public class AudioRecorderService extends Service implements MediaRecorder.OnErrorListener {

    TrackSettingsService trackSettings;
    private Intent serviceIntent;
    private AudioRecorder recorder;
    private boolean recording;
    private final IBinder binder = new AudioRecorderBinder(this);
    ArrayList recordings;
    boolean enabled = false;
    private ServiceConnection trackSettingsConnection = new TrackSettingsConnection(this);

    public AudioRecorderService(){
        recordings = new ArrayList();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * called when a client binds to the service.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * called when all clients have unbound; releases any running recorder.
     */
    @Override
    public boolean onUnbind(Intent intent){
        // Releases the recorder once every client has unbound, and ends the recording, so a later
        // client can record again. Returning false means onRebind is not called for later binds.
        recording = false;
        if (recorder != null){
            recorder.stop();
            recorder.release();
            recorder = null;
        }
        return false;
    }

    /**
     * on the first start, binds to and starts the track settings service.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // serviceIntent marks the first start, so later start commands neither bind nor start the
        // track settings service again.
        if (serviceIntent == null){
            serviceIntent = new Intent(this, TrackSettingsService.class);
            bindService(serviceIntent, trackSettingsConnection, Context.BIND_AUTO_CREATE);
            this.startService(serviceIntent);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        this.stopService(serviceIntent);
        this.unbindService(trackSettingsConnection);
        trackSettings = null;
        super.onDestroy();
    }

    @Override
    public void onError(MediaRecorder mediaRecorder, int what, int extra) {
        Log.e("AUDIO RECORDER SERVICE", "error recording "+ what +" "+ extra);
    }

    // -----------------------------------------------------------------------
    // ------------ Audio recording functions ----------------------------------
    // -----------------------------------------------------------------------

    /**
     * starts a recording named after the current time.
     * @return recording file path.
     */
    public String startTimestampedRecording() {
        // The pattern gives 14 digits down to the second, as Rec_ followed by year, month, day,
        // hour, minute and second.
        return startRecording("Rec_"+ new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
    }

    public String startRecording(String filename) {
        String recordingPath = null;
        // A call while already recording starts nothing and returns null.
        if (!recording){

            // Prefers external storage and falls back to the app cache. If neither directory
            // exists, the path stays null and no recorder is created.
            File destination = AndroidUtils.getExternalDir("TempoSlowMo/Recordings");
            if (destination != null){
                recordingPath = destination.getAbsolutePath() + '/' + filename +".wav";
            } else {
                destination = AndroidUtils.getCacheDir(getBaseContext(), "TempoSlowMo/Recordings");
                if (destination != null){
                    recordingPath = destination.getAbsolutePath() + '/' + filename +".wav";
                }
            }

            if (recordingPath != null){
                // If prepare or start throws IllegalStateException, the recorder is released,
                // recording stays false and null is returned.
                try {
                    recorder = AudioRecorder.create(false);
                    recorder.setOutputFile(recordingPath);
                    recorder.prepare();
                    recorder.start();
                    recording = true;
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    recorder.release();
                    recorder = null;
                    recordingPath = null;
                }
            }
        }

        return recordingPath;
    }

    public void stopRecording() {

        // Cleared first, so a new recording can start even when no recorder exists.
        recording = false;

        if (recorder != null){
            recorder.stop();
            recorder.release();
            recorder = null;
        }

    }
}
