// Stands in for a class of the bug-reporting SDK that the bundled part lacks, written from its callers.
// Passes on the occurrence id the server gives the reported issue ({"id": ...}); the caller sets it on the issue's
// attachments before uploading them.
package com.instabug.library.network.request;

import android.content.Context;

import com.instabug.library.network.RequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

class IssueReportCallback extends Subscriber<String> {
    final RequestCallback callback;

    IssueReportCallback(IssueReportRequest request, RequestCallback callback, Context context) {
        this.callback = callback;
    }

    @Override
    public void onNext(String response) {
        try {
            callback.onSucceeded(new JSONObject(response).getString("id"));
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
