/*
 * Callback for loading a notification's sender avatar: on success it decodes the downloaded file
 * into the avatar view, and on failure it only logs, which leaves the default avatar in place.
 */
package com.instabug.library.util;

import android.graphics.BitmapFactory;

import com.instabug.library.internal.storage.cache.AssetCallback;
import com.instabug.library.model.AssetEntity;
import com.instabug.library.view.CircularImageView;

import java.io.FileInputStream;
import java.io.IOException;

class AssetImageCallback implements AssetCallback {

    final InAppNotification notificationPresenter;
    final CircularImageView avatarView;

    AssetImageCallback(InAppNotification notificationPresenter, CircularImageView avatarView) {
        this.notificationPresenter = notificationPresenter;
        this.avatarView = avatarView;
    }

    @Override
    public void onAssetDownloaded(AssetEntity asset) {
        Logger.debug(this, "Asset Entity downloaded: " + asset.getFile().getPath());
        try {
            // Clears the placeholder avatar background that InAppNotification sets, so that only
            // the decoded image shows.
            avatarView.setBackgroundResource(0);
            FileInputStream stream = new FileInputStream(asset.getFile());
            avatarView.setImageBitmap(BitmapFactory.decodeStream(stream));
            // If reading fails, the IOException is logged and the view keeps its cleared
            // background.
            stream.close();
        } catch (IOException e) {
            Logger.error(this, "Asset Entity downloading got IOException error", e);
        }
    }

    @Override
    public void onAssetDownloadFailed(Throwable ex) {
        Logger.error(this, "Asset Entity downloading got error", ex);
    }

}
