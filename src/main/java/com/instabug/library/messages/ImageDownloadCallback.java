package com.instabug.library.messages;

import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.IOException;

import com.instabug.library.internal.assets.download.AssetCallback;
import com.instabug.library.model.AssetEntity;
import com.instabug.library.util.Logger;

/**
 * Puts a downloaded image into the view captured when the fetch started, while that view is still
 * tagged with the image's URL. scrollOnLoad is true only for attachment images.
 */
class ImageDownloadCallback implements AssetCallback {
    final MessageAdapter messageAdapter;
    final ImageView imageView;
    final boolean scrollOnLoad;

    ImageDownloadCallback(MessageAdapter messageAdapter, ImageView imageView, boolean scrollOnLoad) {
        this.messageAdapter = messageAdapter;
        this.imageView = imageView;
        this.scrollOnLoad = scrollOnLoad;
    }

    @Override
    public void onDownloaded(AssetEntity entity) {
        Logger.debug(this, "Asset Entity downloaded: " + entity.getFile().getPath());
        // The view was rebound to another image since this fetch started.
        if (!entity.getUrl().equals(imageView.getTag())) {
            return;
        }

        try {
            FileInputStream stream = new FileInputStream(entity.getFile());
            imageView.setImageBitmap(BitmapFactory.decodeStream(stream));
            stream.close();

            // The first attachment image loaded while shouldScrollToBottom is set jumps to the
            // last row and clears the flag, so later loads leave the scroll position alone.
            if (scrollOnLoad && messageAdapter.presenter.shouldScrollToBottom) {
                messageAdapter.presenter.messageList.setSelection(messageAdapter.getCount() - 1);
                messageAdapter.presenter.shouldScrollToBottom = false;
            }
        } catch (IOException e) {
            Logger.error(this, "Asset Entity downloading got IOException error", e);
        }
    }

    @Override
    public void onError(Throwable throwable) {
        Logger.error(this, "Asset Entity downloading got error", throwable);
    }
}
