/*
 * Starts playback once the shared media player has finished preparing an audio file, by toggling
 * it through MessageAdapter.toggleAudio, which also flips the row's play button and the
 * attachment's playing flag.
 */
package com.instabug.library.messages;

import android.media.MediaPlayer;

import com.instabug.library.model.Attachment;

class AudioPreparedListener implements MediaPlayer.OnPreparedListener {
    final MessageAdapter messageAdapter;
    final MessageViewHolder holder;
    final Attachment attachment;

    AudioPreparedListener(MessageAdapter messageAdapter, MessageViewHolder holder, Attachment attachment) {
        this.messageAdapter = messageAdapter;
        this.holder = holder;
        this.attachment = attachment;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        messageAdapter.toggleAudio(holder.playButton, attachment);
    }
}
