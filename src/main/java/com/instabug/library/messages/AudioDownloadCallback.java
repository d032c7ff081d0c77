/*
 * Shows an audio row's play button once its audio file has been fetched, hiding the row's progress
 * bar; a failed fetch is only logged and leaves the progress bar showing.
 */
package com.instabug.library.messages;

import android.view.View;

import com.instabug.library.internal.assets.download.AssetCallback;
import com.instabug.library.model.AssetEntity;
import com.instabug.library.util.Logger;

class AudioDownloadCallback implements AssetCallback {
    final MessageAdapter messageAdapter;
    final MessageViewHolder holder;

    AudioDownloadCallback(MessageAdapter messageAdapter, MessageViewHolder holder) {
        this.messageAdapter = messageAdapter;
        this.holder = holder;
    }

    @Override
    public void onDownloaded(AssetEntity entity) {
        Logger.debug(this, "Asset Entity downloaded: " + entity.getFile().getPath());
        // Runs for the holder that MessageAdapter.bindAudioAttachment captured when it started
        // this fetch.
        holder.audioProgressBar.setVisibility(View.GONE);
        holder.playButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(Throwable throwable) {
        Logger.error(this, "Asset Entity downloading got error", throwable);
    }
}
