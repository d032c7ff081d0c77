/*
 * Runnable that re-sorts the presenter's conversation list with the conversation comparator
 * reversed, then makes the list adapter redraw so rows follow the new order.
 */
package com.instabug.library.messages;

import java.util.Collections;

import com.instabug.library.model.ConversationComparator;

class ConversationSorter implements Runnable {
    final ConversationsPresenter presenter;

    ConversationSorter(ConversationsPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        Collections.sort(presenter.conversations, Collections.reverseOrder(new ConversationComparator()));
        presenter.adapter.notifyDataSetChanged();
    }
}
