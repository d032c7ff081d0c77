/*
 * Resets an audio row when playback reaches its end: the row's play button goes back to the play
 * icon and the attachment is marked as not playing, so a later rebind also shows the play icon.
 */
package com.instabug.library.messages;

import android.media.MediaPlayer;

import com.instabug.library.R;
import com.instabug.library.model.Attachment;

class AudioCompletionListener implements MediaPlayer.OnCompletionListener {
    final MessageAdapter messageAdapter;
    final MessageViewHolder holder;
    final Attachment attachment;

    AudioCompletionListener(MessageAdapter messageAdapter, MessageViewHolder holder, Attachment attachment) {
        this.messageAdapter = messageAdapter;
        this.holder = holder;
        this.attachment = attachment;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        holder.playButton.setImageResource(R.drawable.instabug_ic_play);
        attachment.setPlaying(false);
    }
}
