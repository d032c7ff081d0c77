// Stands in for a class of the bug-reporting SDK that the bundled part lacks, written from its callers.
package com.instabug.library.network.request;

import com.instabug.library.network.RequestCallback;

import rx.Subscriber;

class PushRegistrationCallback extends Subscriber<String> {
    final RequestCallback callback;

    PushRegistrationCallback(PushRegistrationRequest request, RequestCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onNext(String response) {
        callback.onSucceeded(response);
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable error) {
        callback.onFailed(error);
    }
}
