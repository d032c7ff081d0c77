// Stands in for a class of the bug-reporting SDK that the bundled part lacks, written from its callers.
// The same job as internal.assets.download.AssetManager under the names InAppNotification calls; it hands on to it.
package com.instabug.library.internal.storage.cache;

import android.content.Context;

import com.instabug.library.model.AssetEntity;
import com.instabug.library.model.AssetType;

public class AssetManager {

    public static AssetEntity getAssetEntity(Context context, String url, AssetType type) {
        return com.instabug.library.internal.assets.download.AssetManager.getEntity(context, url, type);
    }

    public static void loadAsset(Context context, AssetEntity entity, final AssetCallback callback) {
        com.instabug.library.internal.assets.download.AssetManager.fetch(context, entity,
                new com.instabug.library.internal.assets.download.AssetCallback() {
                    @Override
                    public void onDownloaded(AssetEntity downloaded) {
                        callback.onAssetDownloaded(downloaded);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        callback.onAssetDownloadFailed(throwable);
                    }
                });
    }
}
