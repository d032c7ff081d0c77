/*
 * Runnable that refreshes the open message list when the given conversation has the same id as the
 * one the messages presenter shows; any other conversation is ignored.
 */
package com.instabug.library.messages;

import java.util.Collections;

import com.instabug.library.model.Conversation;
import com.instabug.library.model.MessageComparator;

class ConversationUpdater implements Runnable {
    final MessagesPresenter presenter;
    final Conversation conversation;

    ConversationUpdater(MessagesPresenter presenter, Conversation conversation) {
        this.presenter = presenter;
        this.conversation = conversation;
    }

    @Override
    public void run() {
        if (conversation.getId().equals(presenter.conversation.getId())) {
            // Rebuilds the adapter's items in place from the presenter's own conversation, not the
            // one passed in: clear, sort its messages, refresh them, add back the filtered
            // messages, then redraw.
            presenter.messageAdapter.getItems().clear();
            Collections.sort(presenter.conversation.getMessages(), new MessageComparator());
            presenter.refreshMessages(presenter.conversation.getMessages());
            presenter.messageAdapter.getItems().addAll(
                    presenter.filterMessages(presenter.conversation.getMessages())
            );
            presenter.messageAdapter.notifyDataSetChanged();
        }
    }
}
