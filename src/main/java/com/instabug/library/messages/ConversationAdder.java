/*
 * Runnable that adds a conversation to the presenter's list, re-sorts the list with the
 * conversation comparator reversed and makes the list adapter redraw.
 */
package com.instabug.library.messages;

import java.util.Collections;

import com.instabug.library.model.Conversation;
import com.instabug.library.model.ConversationComparator;

class ConversationAdder implements Runnable {
    final ConversationsPresenter presenter;
    final Conversation conversation;

    ConversationAdder(ConversationsPresenter presenter, Conversation conversation) {
        this.presenter = presenter;
        this.conversation = conversation;
    }

    @Override
    public void run() {
        presenter.conversations.add(conversation);
        // Sorting after the add puts the new conversation in its place in the order the rows show.
        Collections.sort(presenter.conversations, Collections.reverseOrder(new ConversationComparator()));
        presenter.adapter.notifyDataSetChanged();
    }
}
