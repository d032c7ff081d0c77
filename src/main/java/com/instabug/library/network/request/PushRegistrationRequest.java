/*
 * Registers a push token with the server. A shared instance builds a PUT request to the
 * push-registration endpoint that carries the device token, read from freshly built device state,
 * together with the given push token. It then subscribes a PushRegistrationCallback on the IO
 * scheduler.
 */
package com.instabug.library.network.request;

import android.content.Context;

import com.instabug.library.internal.device.DeviceStateBuilder;
import com.instabug.library.network.Endpoint;
import com.instabug.library.network.NetworkManager;
import com.instabug.library.network.Request;
import com.instabug.library.network.RequestCallback;
import com.instabug.library.network.RequestMethod;
import com.instabug.library.util.Logger;

import rx.schedulers.Schedulers;

public class PushRegistrationRequest {
    private static PushRegistrationRequest instance;
    private NetworkManager requestBuilder = new NetworkManager();

    public static PushRegistrationRequest getInstance() {
        if (instance == null) {
            instance = new PushRegistrationRequest();
        }
        return instance;
    }

    private PushRegistrationRequest() {

    }

    public void registerPushToken(Context context, String pushToken, final RequestCallback callback) {
        Logger.log(this, "registerGCM");
        Request request = requestBuilder.buildRequest(context, Endpoint.RegisterPushNotifications, RequestMethod.put);

        // Device state is built anew from the context on each call instead of being cached.
        request.addParameter("device_token", new DeviceStateBuilder().build(context).getDeviceToken());
        request.addParameter("push_token", pushToken);

        // Subscribing on the IO scheduler keeps the request work off the calling thread.
        requestBuilder.doRequest(request)
                .subscribeOn(Schedulers.io())
                .subscribe(new PushRegistrationCallback(this, callback));
    }
}
