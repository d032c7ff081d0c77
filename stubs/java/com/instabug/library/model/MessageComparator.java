// Stands in for a class of the bug-reporting SDK that the bundled part lacks, written from its callers.
// Orders messages by the time they were sent, oldest first.
package com.instabug.library.model;

import java.util.Comparator;

public class MessageComparator implements Comparator<Message> {
    @Override
    public int compare(Message first, Message second) {
        return Long.compare(first.getCreatedAt(), second.getCreatedAt());
    }
}
