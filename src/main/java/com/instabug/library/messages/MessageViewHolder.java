/*
 * Holds the views of one message row, looked up once when MessageAdapter inflates the row. All six
 * layouts share this holder, so a field is null when its layout lacks that view, which the
 * adapter's senderAvatar checks allow for. The audio listeners read the play button and progress
 * bar straight from it.
 */
package com.instabug.library.messages;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.instabug.library.R;
import com.instabug.library.view.CircularImageView;

public class MessageViewHolder {

    public CircularImageView senderAvatar;
    public ImageView attachmentImage;
    public ImageView playButton;
    public TextView timeText;
    public TextView bodyText;
    public FrameLayout audioContainer;
    public ProgressBar audioProgressBar;
    final MessagesPresenter owner;

    public MessageViewHolder(MessagesPresenter owner, View view) {
        this.owner = owner;
        senderAvatar = view.findViewById(R.id.instabug_img_message_sender);
        timeText = view.findViewById(R.id.instabug_txt_message_time);
        bodyText = view.findViewById(R.id.instabug_txt_message_body);
        attachmentImage = view.findViewById(R.id.instabug_img_attachment);
        playButton = view.findViewById(R.id.instabug_btn_play_audio);
        audioContainer = view.findViewById(R.id.instabug_audio_attachment);
        audioProgressBar = view.findViewById(R.id.instabug_audio_attachment_progress_bar);

    }
}
