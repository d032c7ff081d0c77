// Stands in for a class of the bug-reporting SDK that the bundled part lacks, written from its callers.
package com.instabug.library.model;

import java.util.List;

public class Message {
    private final String body;
    private final boolean owner;
    private final long createdAt;
    private final String senderAvatarUrl;
    private final List<Attachment> attachments;
    private boolean read;

    public Message(String body, boolean owner, long createdAt, String senderAvatarUrl, List<Attachment> attachments) {
        this.body = body;
        this.owner = owner;
        this.createdAt = createdAt;
        this.senderAvatarUrl = senderAvatarUrl;
        this.attachments = attachments;
        this.read = owner;
    }

    public String getBody() {
        return body;
    }

    public boolean isOwner() {
        return owner;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public String getSenderAvatarUrl() {
        return senderAvatarUrl;
    }

    public List<Attachment> getAttachments() {
        return attachments;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
