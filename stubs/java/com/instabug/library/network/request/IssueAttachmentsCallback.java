// Stands in for a class of the bug-reporting SDK that the bundled part lacks, written from its callers.
// Succeeds with the issue once every attachment upload has finished; the first failed upload fails it.
package com.instabug.library.network.request;

import com.instabug.library.model.Issue;
import com.instabug.library.network.RequestCallback;
import com.instabug.library.util.Logger;

import rx.Subscriber;

class IssueAttachmentsCallback extends Subscriber<Object> {
    final Issue issue;
    final RequestCallback callback;

    IssueAttachmentsCallback(IssueReportRequest request, Issue issue, RequestCallback callback) {
        this.issue = issue;
        this.callback = callback;
    }

    @Override
    public void onNext(Object response) {
        Logger.log(this, "Attachment uploaded: " + response);
    }

    @Override
    public void onCompleted() {
        callback.onSucceeded(issue);
    }

    @Override
    public void onError(Throwable error) {
        callback.onFailed(error);
    }
}
