// Stands in for a class of the bug-reporting SDK that the bundled part lacks, written from its callers.
// The screen of one conversation: its messages and their attachments as rows, oldest first, scrolled to the last.
package com.instabug.library.messages;

import android.app.Fragment;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.instabug.library.model.Conversation;
import com.instabug.library.model.Message;
import com.instabug.library.model.MessageComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MessagesPresenter extends Fragment {
    MediaPlayer mediaPlayer;
    AttachmentClickListener attachmentClickListener;
    boolean shouldScrollToBottom = true;
    ListView messageList;
    Conversation conversation;
    MessageAdapter messageAdapter;

    public MessagesPresenter(Conversation conversation, AttachmentClickListener attachmentClickListener) {
        this.conversation = conversation;
        this.attachmentClickListener = attachmentClickListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mediaPlayer = createMediaPlayer();
        Collections.sort(conversation.getMessages(), new MessageComparator());
        refreshMessages(conversation.getMessages());
        messageAdapter = new MessageAdapter(this, new ArrayList<Object>(filterMessages(conversation.getMessages())));
        messageList = new ListView(getActivity());
        messageList.setAdapter(messageAdapter);
        messageList.setSelection(messageAdapter.getCount() - 1);
        return messageList;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mediaPlayer.release();
    }

    public void onConversationUpdated(Conversation updated) {
        getActivity().runOnUiThread(new ConversationUpdater(this, updated));
    }

    MediaPlayer createMediaPlayer() {
        return new MediaPlayer();
    }

    /** Marks the shown messages as read. */
    void refreshMessages(List<Message> messages) {
        for (Message message : messages) {
            message.setRead(true);
        }
    }

    /** One row per message with a body, followed by one row per attachment of it. */
    List<Object> filterMessages(List<Message> messages) {
        List<Object> rows = new ArrayList<>();
        for (Message message : messages) {
            if (message.getBody() != null && !message.getBody().isEmpty()) {
                rows.add(message);
            }
            rows.addAll(message.getAttachments());
        }
        return rows;
    }
}
