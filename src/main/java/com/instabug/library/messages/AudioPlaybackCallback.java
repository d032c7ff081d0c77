/*
 * Loads a fetched audio file into the presenter's shared media player: the player is reset, given
 * the file's path and prepared asynchronously, and the prepared listener set in
 * MessageAdapter.bindAudioAttachment then starts playback. Fetch and I/O errors are only logged.
 */
package com.instabug.library.messages;

import java.io.IOException;

import com.instabug.library.internal.assets.download.AssetCallback;
import com.instabug.library.model.AssetEntity;
import com.instabug.library.util.Logger;

class AudioPlaybackCallback implements AssetCallback {
    final MessageAdapter messageAdapter;

    AudioPlaybackCallback(MessageAdapter messageAdapter) {
        this.messageAdapter = messageAdapter;
    }

    @Override
    public void onDownloaded(AssetEntity entity) {
        Logger.debug(this, "Asset Entity downloaded: " + entity.getFile().getPath());


        try {
            // Reset comes first because MediaPlayer accepts setDataSource only in its idle state.
            messageAdapter.presenter.mediaPlayer.reset();
            messageAdapter.presenter.mediaPlayer.setDataSource(entity.getFile().getPath());
            messageAdapter.presenter.mediaPlayer.prepareAsync();
        } catch (IOException e) {
            Logger.error(this, "Asset Entity downloading got FileNotFoundException error", e);
        }
    }

    @Override
    public void onError(Throwable throwable) {
        Logger.error(this, "Asset Entity downloading got error", throwable);
    }
}
