// Stands in for a class of the bug-reporting SDK that the bundled part lacks, written from its callers.
// Orders conversations by the time of their last update, oldest first.
package com.instabug.library.model;

import java.util.Comparator;

public class ConversationComparator implements Comparator<Conversation> {
    @Override
    public int compare(Conversation first, Conversation second) {
        return Long.compare(first.getLastUpdated(), second.getLastUpdated());
    }
}
