/*
 * Runnable that logs that the conversations cache was invalidated and makes the presenter's
 * conversation list adapter redraw from its current list.
 */
package com.instabug.library.messages;

import com.instabug.library.util.Logger;

class CacheInvalidatedNotifier implements Runnable {
    final ConversationsPresenter presenter;

    CacheInvalidatedNotifier(ConversationsPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        Logger.debug(this, "Conversations cache was invalidated");
        presenter.adapter.notifyDataSetChanged();
    }
}
