/*
 * Handles a tap on an audio row's play button: a tap on a URL other than the current one first
 * fetches and loads that audio, then every tap toggles between play and pause.
 */
package com.instabug.library.messages;

import android.view.View;

import com.instabug.library.model.Attachment;

class AudioPlayClickListener implements View.OnClickListener {
    final MessageAdapter messageAdapter;
    final Attachment attachment;
    final MessageViewHolder holder;

    AudioPlayClickListener(MessageAdapter messageAdapter, Attachment attachment, MessageViewHolder holder) {
        this.messageAdapter = messageAdapter;
        this.attachment = attachment;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // currentAudioUrl starts as an empty string and is compared ignoring case, so tapping the
        // same attachment again only toggles the already loaded audio.
        if (!messageAdapter.currentAudioUrl.equalsIgnoreCase(attachment.getUrl())) {
            messageAdapter.playAudio(attachment.getUrl());
            messageAdapter.currentAudioUrl = attachment.getUrl();
        }
        messageAdapter.toggleAudio(holder.playButton, attachment);
    }
}
