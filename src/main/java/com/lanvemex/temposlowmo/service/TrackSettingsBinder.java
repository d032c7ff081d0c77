package com.lanvemex.temposlowmo.service;

import android.os.Binder;

/**
 * Handed to clients that bind TrackSettingsService; they reach the service through getService().
 */
public class TrackSettingsBinder extends Binder {
    private final TrackSettingsService service;

    public TrackSettingsBinder(TrackSettingsService service) {
        this.service = service;
    }

    public TrackSettingsService getService() {
        return service;
    }
}
