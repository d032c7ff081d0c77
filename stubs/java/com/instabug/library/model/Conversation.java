// Stands in for a class of the bug-reporting SDK that the bundled part lacks, written from its callers.
package com.instabug.library.model;

import java.util.List;

public class Conversation {
    private final String id;
    private final String title;
    private final ConversationType type;
    private final String avatarUrl;
    private final List<Message> messages;

    public Conversation(String id, String title, ConversationType type, String avatarUrl, List<Message> messages) {
        this.id = id;
        this.title = title;
        this.type = type;
        this.avatarUrl = avatarUrl;
        this.messages = messages;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public ConversationType getType() {
        return type;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public List<Message> getMessages() {
        return messages;
    }

    /** The last message of the list, which callers keep sorted by time. */
    public Message getLastMessage() {
        return messages.get(messages.size() - 1);
    }

    public long getLastUpdated() {
        long lastUpdated = 0;
        for (Message message : messages) {
            lastUpdated = Math.max(lastUpdated, message.getCreatedAt());
        }
        return lastUpdated;
    }

    public int getUnreadCount() {
        int count = 0;
        for (Message message : messages) {
            if (!message.isRead()) {
                count++;
            }
        }
        return count;
    }

    @Override
    public String toString() {
        return "Conversation " + id + " (" + title + ", " + messages.size() + " messages)";
    }
}
