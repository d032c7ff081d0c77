// Stands in for a class of the bug-reporting SDK that the bundled part lacks, written from its callers.
// Keeps each downloaded asset in the cache folder under a name made from its URL; fetch answers from that file when it is
// there and downloads it otherwise. Callbacks come on the main thread.
package com.instabug.library.internal.assets.download;

import android.content.Context;

import com.instabug.library.model.AssetEntity;
import com.instabug.library.model.AssetType;
import com.instabug.library.network.RequestCallback;
import com.instabug.library.network.request.FileDownloadRequest;

import java.io.File;

public class AssetManager {

    public static AssetEntity getEntity(Context context, String url, AssetType type) {
        File folder = new File(context.getCacheDir(), "instabug_assets");
        String name = type.name().toLowerCase() + "_" + Integer.toHexString(String.valueOf(url).hashCode());
        return new AssetEntity(url, type, new File(folder, name));
    }

    public static void fetch(Context context, final AssetEntity entity, final AssetCallback callback) {
        if (entity.getFile().exists()) {
            callback.onDownloaded(entity);
            return;
        }
        FileDownloadRequest.getInstance().downloadFile(context, entity, new RequestCallback() {
            @Override
            public void onSucceeded(Object response) {
                callback.onDownloaded(entity);
            }

            @Override
            public void onFailed(Throwable error) {
                callback.onError(error);
            }
        });
    }
}
