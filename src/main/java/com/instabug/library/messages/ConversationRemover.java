/*
 * Runnable that removes a conversation from the presenter's list, re-sorts what remains with the
 * conversation comparator reversed and makes the list adapter redraw.
 */
package com.instabug.library.messages;

import java.util.Collections;

import com.instabug.library.model.Conversation;
import com.instabug.library.model.ConversationComparator;

class ConversationRemover implements Runnable {
    final ConversationsPresenter presenter;
    final Conversation conversation;

    ConversationRemover(ConversationsPresenter presenter, Conversation conversation) {
        this.presenter = presenter;
        this.conversation = conversation;
    }

    @Override
    public void run() {
        // remove matches by equals; a conversation that is not in the list leaves it unchanged.
        presenter.conversations.remove(conversation);
        Collections.sort(presenter.conversations, Collections.reverseOrder(new ConversationComparator()));
        presenter.adapter.notifyDataSetChanged();
    }
}
