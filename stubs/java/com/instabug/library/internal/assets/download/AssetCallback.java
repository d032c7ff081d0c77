// Stands in for a class of the bug-reporting SDK that the bundled part lacks, written from its callers.
package com.instabug.library.internal.assets.download;

import com.instabug.library.model.AssetEntity;

public interface AssetCallback {
    void onDownloaded(AssetEntity entity);

    void onError(Throwable throwable);
}
