/*
 * Lets a client in the same process, once bound, call the AudioRecorderService instance given at
 * construction directly.
 */
package com.lanvemex.temposlowmo.service;

import android.os.Binder;

/**
 * Hands bound clients the recorder service itself.
 */
public class AudioRecorderBinder extends Binder {

    private final AudioRecorderService service;

    public AudioRecorderBinder(AudioRecorderService service) {
        this.service = service;
    }

    public AudioRecorderService getService() {
        return service;
    }
}
