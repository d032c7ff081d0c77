/*
 * Wraps SharedPreferences so callers give the file name with each read or write. Every call looks
 * the file up again through the context, in private mode.
 */
package com.lanvemex.temposlowmo;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes values in the app's SharedPreferences files; the first argument of each method names the file.
 */
public class PreferenceStore {

    private final Context context;

    public PreferenceStore(Context context) {
        this.context = context;
    }

    /**
     * getSharedPreferences returns the same cached instance for a given name, so looking it up on
     * each call does not reload the file.
     */
    private SharedPreferences prefs(String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public String getString(String file, String key, String def) {
        return prefs(file).getString(key, def);
    }

    public boolean getBoolean(String file, String key, boolean def) {
        return prefs(file).getBoolean(key, def);
    }

    public void putString(String file, String key, String value) {
        // commit writes to disk before returning, so the value is persisted once the put methods
        // return; its boolean result is ignored.
        prefs(file).edit().putString(key, value).commit();
    }

    public void putBoolean(String file, String key, boolean value) {
        prefs(file).edit().putBoolean(key, value).commit();
    }
}
