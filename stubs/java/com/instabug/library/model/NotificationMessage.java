// Stands in for a class of the bug-reporting SDK that the bundled part lacks, written from its callers.
package com.instabug.library.model;

public class NotificationMessage {
    private final String senderName;
    private final String senderAvatarUrl;
    private final String message;

    public NotificationMessage(String senderName, String senderAvatarUrl, String message) {
        this.senderName = senderName;
        this.senderAvatarUrl = senderAvatarUrl;
        this.message = message;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getSenderAvatarUrl() {
        return senderAvatarUrl;
    }

    public String getMessage() {
        return message;
    }
}
