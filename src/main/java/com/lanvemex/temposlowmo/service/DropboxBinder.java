package com.lanvemex.temposlowmo.service;

import android.os.Binder;

/**
 * Handed to clients that bind DropboxService; they reach the service through getService().
 */
public class DropboxBinder extends Binder {
    private final DropboxService service;

    public DropboxBinder(DropboxService service) {
        this.service = service;
    }

    public DropboxService getService() {
        return service;
    }
}
