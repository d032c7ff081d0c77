package com.instabug.library.messages;

import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;

import com.instabug.library.internal.assets.download.AssetCallback;
import com.instabug.library.model.AssetEntity;
import com.instabug.library.util.Logger;

/**
 * Shows a downloaded avatar in the holder captured when the fetch started, while its avatar view is
 * still tagged with the avatar's URL. If the file is missing, the error is only logged.
 */
class ConversationImageCallback implements AssetCallback {
    final ConversationListAdapter adapter;
    final ConversationViewHolder holder;

    ConversationImageCallback(ConversationListAdapter adapter, ConversationViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onDownloaded(AssetEntity entity) {
        Logger.debug(this, "Asset Entity downloaded: " + entity.getFile().getPath());
        // The row was rebound to another conversation since this fetch started.
        if (!entity.getUrl().equals(holder.senderAvatar.getTag())) {
            return;
        }

        try {
            // Cleared before opening the file, so a missing file leaves the avatar empty.
            holder.senderAvatar.setImageDrawable(null);
            FileInputStream stream = new FileInputStream(entity.getFile());
            holder.senderAvatar.setImageBitmap(BitmapFactory.decodeStream(stream));
            stream.close();
        } catch (IOException e) {
            Logger.error(this, "Asset Entity downloading got IOException error", e);
        }
    }

    @Override
    public void onError(Throwable throwable) {
        Logger.error(this, "Asset Entity downloading got error", throwable);
    }
}
