// Stands in for a class of the bug-reporting SDK that the bundled part lacks, written from its callers.
package com.instabug.library.internal.storage.cache;

import com.instabug.library.model.AssetEntity;

public interface AssetCallback {
    void onAssetDownloaded(AssetEntity asset);

    void onAssetDownloadFailed(Throwable ex);
}
