/*
 * Downloads the file of one asset. A shared instance builds a file-download request from the
 * asset's URL and sets the local path to write to from the asset's file. It then subscribes a
 * FileDownloadCallback that is given the asset and the caller's callback.
 */
package com.instabug.library.network.request;

import android.content.Context;

import com.instabug.library.model.DownloadableAsset;
import com.instabug.library.network.NetworkManager;
import com.instabug.library.network.Request;
import com.instabug.library.network.RequestCallback;
import com.instabug.library.network.RequestMethod;
import com.instabug.library.network.RequestType;
import com.instabug.library.util.Logger;

import org.json.JSONException;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FileDownloadRequest {
    private static FileDownloadRequest instance;
    private NetworkManager requestBuilder = new NetworkManager();

    public static FileDownloadRequest getInstance() {
        if (instance == null) {
            instance = new FileDownloadRequest();
        }
        return instance;
    }

    private FileDownloadRequest() {
    }

    /**
     * Returns the Subscription so that callers can unsubscribe and stop receiving this download's
     * results.
     */
    public Subscription downloadFile(Context context, final DownloadableAsset feature, final RequestCallback callback) {
        Logger.log(this, "downloadFile");

        Request request = null;
        try {
            request = requestBuilder.buildUrlRequest(context, feature.getUrl(), RequestMethod.Get, RequestType.FILE_DOWNLOAD);
            request.setDownloadFilePath(feature.getFile().getPath());
        } catch (JSONException e) {
            Logger.logError(this, "create downloadFile request got error: ", e);
        }

        // The request stream is subscribed on the IO scheduler and its results are delivered on
        // the Android main thread, so the callback runs on the UI thread.
        return requestBuilder.doRequest(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FileDownloadCallback(this, callback, feature));
    }
}
