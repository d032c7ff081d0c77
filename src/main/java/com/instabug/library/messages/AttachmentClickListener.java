/*
 * Callback that receives the URL of an attachment tapped in AttachmentClickHandler.
 */
package com.instabug.library.messages;

public interface AttachmentClickListener {
    void onAttachmentClick(String attachmentPath);
}
