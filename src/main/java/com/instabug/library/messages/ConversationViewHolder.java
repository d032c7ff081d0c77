/*
 * Holds the views of one conversation row, looked up once when the row is inflated, so
 * ConversationListAdapter can rebind a recycled row without searching its view tree again. The
 * avatar view's tag also carries the URL the row currently expects.
 */
package com.instabug.library.messages;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.instabug.library.R;
import com.instabug.library.view.CircularImageView;

public class ConversationViewHolder {

    final ImageView bugTypeIcon;
    final CircularImageView senderAvatar;
    final TextView timeText;
    final TextView senderName;
    final TextView snippetText;
    final LinearLayout conversationContainer;
    final ConversationsPresenter owner;

    public ConversationViewHolder(ConversationsPresenter owner, View view) {
        this.owner = owner;
        conversationContainer = view.findViewById(R.id.conversation_container);
        senderName = view.findViewById(R.id.instabug_txt_message_sender);
        senderAvatar = view.findViewById(R.id.instabug_img_message_sender);
        bugTypeIcon = view.findViewById(R.id.instabug_img_bug_type);
        timeText = view.findViewById(R.id.instabug_txt_message_time);
        snippetText = view.findViewById(R.id.instabug_txt_message_snippet);
    }
}
