// Stands in for a class of the bug-reporting SDK that the bundled part lacks, written from its callers.
// The device token is a random id made once per install and kept in the SDK's preferences.
package com.instabug.library.internal.device;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class DeviceStateBuilder {

    public DeviceState build(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("instabug", Context.MODE_PRIVATE);
        String deviceToken = preferences.getString("device_token", null);
        if (deviceToken == null) {
            deviceToken = UUID.randomUUID().toString();
            preferences.edit().putString("device_token", deviceToken).apply();
        }
        return new DeviceState(deviceToken);
    }
}
