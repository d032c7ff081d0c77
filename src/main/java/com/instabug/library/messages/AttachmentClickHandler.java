/*
 * Forwards a tap on an attachment image to the presenter's attachment listener with the
 * attachment's URL; when no listener is set the tap does nothing.
 */
package com.instabug.library.messages;

import android.view.View;

import com.instabug.library.model.Attachment;

class AttachmentClickHandler implements View.OnClickListener {
    final MessageAdapter adapter;
    final Attachment attachment;

    AttachmentClickHandler(MessageAdapter adapter, Attachment attachment) {
        this.adapter = adapter;
        this.attachment = attachment;
    }

    @Override
    public void onClick(View view) {
        if (adapter.presenter.attachmentClickListener != null) {
            adapter.presenter.attachmentClickListener.onAttachmentClick(attachment.getUrl());
        }
    }
}
