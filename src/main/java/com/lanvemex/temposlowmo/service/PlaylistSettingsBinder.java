package com.lanvemex.temposlowmo.service;

import android.os.Binder;

/**
 * Handed to clients that bind PlaylistSettingsService; they reach the service through getService().
 */
public class PlaylistSettingsBinder extends Binder {
    private final PlaylistSettingsService service;

    public PlaylistSettingsBinder(PlaylistSettingsService service) {
        this.service = service;
    }

    public PlaylistSettingsService getService() {
        return service;
    }
}
