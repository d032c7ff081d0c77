package com.lanvemex.temposlowmo.service;

import android.os.Binder;

/**
 * Handed to clients that bind AudioPlayerService; they reach the service through getService().
 */
public class AudioPlayerBinder extends Binder {
    private final AudioPlayerService service;

    public AudioPlayerBinder(AudioPlayerService service) {
        this.service = service;
    }

    public AudioPlayerService getService() {
        return service;
    }
}
