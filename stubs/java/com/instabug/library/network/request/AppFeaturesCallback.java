// Stands in for a class of the bug-reporting SDK that the bundled part lacks, written from its callers.
// Takes the app settings the server answers ({"push_notification": true, ...}, one key per Feature in lower case),
// sets each feature's state in FeaturesManager and passes the settings on.
package com.instabug.library.network.request;

import com.instabug.library.Feature;
import com.instabug.library.FeatureState;
import com.instabug.library.FeaturesManager;
import com.instabug.library.network.RequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

import rx.Subscriber;

class AppFeaturesCallback extends Subscriber<String> {
    final RequestCallback callback;

    AppFeaturesCallback(AppFeaturesRequest request, RequestCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onNext(String response) {
        try {
            JSONObject features = new JSONObject(response);
            for (Feature feature : Feature.values()) {
                boolean enabled = features.optBoolean(feature.name().toLowerCase(Locale.US));
                FeaturesManager.getInstance().setFeatureState(feature, enabled ? FeatureState.ENABLED : FeatureState.DISABLED);
            }
            callback.onSucceeded(features);
        } catch (JSONException e) {
            callback.onFailed(e);
        }
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable error) {
        callback.onFailed(error);
    }
}
