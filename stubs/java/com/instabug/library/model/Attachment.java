// Stands in for a class of the bug-reporting SDK that the bundled part lacks, written from its callers.
// A file in a chat message (on the server, at url) or of an issue report (on this device, at localPath).
package com.instabug.library.model;

public class Attachment {
    private String url;
    private String thumbnailUrl;
    private String contentType;
    private boolean owner;
    private long createdAt;
    private boolean playing;
    private String name;
    private String localPath;
    private AssetType type;
    private String occurrenceId;

    /** An attachment of a chat message. */
    public Attachment(String url, String thumbnailUrl, String contentType, boolean owner, long createdAt) {
        this.url = url;
        this.thumbnailUrl = thumbnailUrl;
        this.contentType = contentType;
        this.owner = owner;
        this.createdAt = createdAt;
    }

    /** A file of an issue report, uploaded after the issue has an occurrence id. */
    public Attachment(String name, String localPath, String mimeType, AssetType type) {
        this.name = name;
        this.localPath = localPath;
        this.contentType = mimeType;
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getContentType() {
        return contentType;
    }

    public String getMimeType() {
        return contentType;
    }

    public boolean isOwner() {
        return owner;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public String getName() {
        return name;
    }

    public String getLocalPath() {
        return localPath;
    }

    public AssetType getType() {
        return type;
    }

    public String getOccurrenceId() {
        return occurrenceId;
    }

    public void setOccurrenceId(String occurrenceId) {
        this.occurrenceId = occurrenceId;
    }
}
