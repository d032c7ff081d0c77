// Stands in for a class of the bug-reporting SDK that the bundled part lacks, written from its callers.
// Reports which asset finished downloading, or why it failed.
package com.instabug.library.network.request;

import com.instabug.library.model.DownloadableAsset;
import com.instabug.library.network.RequestCallback;

import rx.Subscriber;

class FileDownloadCallback extends Subscriber<String> {
    final RequestCallback callback;
    final DownloadableAsset asset;

    FileDownloadCallback(FileDownloadRequest request, RequestCallback callback, DownloadableAsset asset) {
        this.callback = callback;
        this.asset = asset;
    }

    @Override
    public void onNext(String downloadedPath) {
        callback.onSucceeded(asset);
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable error) {
        callback.onFailed(error);
    }
}
