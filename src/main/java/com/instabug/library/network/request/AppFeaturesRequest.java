/*
 * Fetches app settings from the server. A single shared instance builds a GET request for the
 * app-settings endpoint through its own NetworkManager, and hands the result stream to an
 * AppFeaturesCallback that wraps the caller's callback.
 */
package com.instabug.library.network.request;

import android.content.Context;

import com.instabug.library.network.Endpoint;
import com.instabug.library.network.NetworkManager;
import com.instabug.library.network.Request;
import com.instabug.library.network.RequestCallback;
import com.instabug.library.network.RequestMethod;
import com.instabug.library.util.Logger;

public class AppFeaturesRequest {
    private static AppFeaturesRequest instance;
    private NetworkManager requestBuilder = new NetworkManager();

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static AppFeaturesRequest getInstance() {
        if (instance == null) {
            instance = new AppFeaturesRequest();
        }
        return instance;
    }

    private AppFeaturesRequest() {

    }

    public void fetchAppFeatures(Context context, final RequestCallback callback) {
        Logger.log(this, "getAppFeatures");
        Request request = requestBuilder.buildRequest(context, Endpoint.AppSettings, RequestMethod.Get);
        requestBuilder.doRequest(request).subscribe(new AppFeaturesCallback(this, callback));
    }
}
