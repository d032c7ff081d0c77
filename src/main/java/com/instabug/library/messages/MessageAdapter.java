/*
 * Feeds one conversation's messages and attachments into a list view, using six row layouts: text,
 * image and voice, each in an own and a reply form. getItemViewType picks the layout from an
 * item's class, owner flag and content type; getView inflates or recycles a row and bindMessage
 * fills it. Images load through AssetManager into views tagged with their URL. Audio rows share
 * the presenter's single media player, which the audio listeners drive through playAudio and
 * toggleAudio, and currentAudioUrl records which file that player holds.
 */
package com.instabug.library.messages;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.text.ParseException;
import java.util.List;

import com.instabug.library.R;
import com.instabug.library.internal.assets.download.AssetManager;
import com.instabug.library.model.AssetEntity;
import com.instabug.library.model.AssetType;
import com.instabug.library.model.Attachment;
import com.instabug.library.model.Message;
import com.instabug.library.util.ColorFilters;
import com.instabug.library.util.DateFormatter;

public class MessageAdapter extends BaseAdapter {
    final MessagesPresenter presenter;
    /**
     * URL of the audio last loaded into the shared player; empty until the first play tap.
     */
    String currentAudioUrl = "";
    /**
     * Raw list of Message and Attachment objects; getItemViewType casts anything that is not a
     * Message to Attachment, so no other type may be added.
     */
    private List items;

    public MessageAdapter(MessagesPresenter presenter, List items) {
        this.presenter = presenter;
        this.items = items;
    }

    public int getViewTypeCount() {
        // Must match the codes getItemViewType returns, 0 to 5, so the list view keeps a separate
        // recycle pool for each layout.
        return 6;
    }

    public int getItemViewType(int position) {
        Object item = getItem(position);

        if (item instanceof Message) {
            if (((Message) item).isOwner()) {
                // Message
                return 0;
            } else {
                // Reply
                return 1;
            }
        } else {
            // Content types are matched by substring, so "image/png" and "image/jpeg" both count
            // as images. Video types and "application/octet-stream" both get the voice layouts, and
            // any other file gets the image layouts, whose tap hands its URL to the listener.
            if (((Attachment) item).getContentType().contains("image")) {
                if (((Attachment) item).isOwner()) {
                    // Image message
                    return 2;
                } else {
                    // Image reply
                    return 3;
                }
            } else if (((Attachment) item).getContentType().contains("video") || ((Attachment) item).getContentType().equalsIgnoreCase("application/octet-stream")) {
                // Example: a "video/mp4" attachment owned by the user returns 4 and gets the own
                // voice layout.
                if (((Attachment) item).isOwner()) {
                    //Audio Message
                    return 4;
                } else {
                    //Audio reply
                    return 5;
                }
            } else {
                // Example: an "application/pdf" attachment from the user returns 2 and gets the
                // own image layout.
                return ((Attachment) item).isOwner() ? 2 : 3;
            }
        }
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an item when the list changes.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        MessageViewHolder holder;

        int type = getItemViewType(position);
        // The layout is chosen only on inflation; a recycled view already has this type, since the
        // list view recycles by view type.
        if (convertView == null) {
            switch (type) {
                case 0:
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.instabug_message_list_item_me, parent, false);//message_list_item_me
                    break;
                case 1:
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.instabug_message_list_item, parent, false);//message_list_item
                    break;
                case 2:
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.instabug_message_list_item_img_me, parent, false);//message_list_item_img_me
                    break;
                case 3:
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.instabug_message_list_item_img, parent, false);//message_list_item_img
                    break;
                case 4:
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.instabug_message_list_item_voice_me, parent, false);//message_list_item_voice_me
                    break;
                case 5:
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.instabug_message_list_item_voice, parent, false);//message_list_item_voice
                    break;
            }
            // Holder fields for views absent from the chosen layout come back null, which is why
            // bindMessage checks senderAvatar before using it.
            holder = new MessageViewHolder(presenter, convertView);
            convertView.setTag(holder);
        } else {
            holder = (MessageViewHolder) convertView.getTag();
        }

        try {
            this.bindMessage(holder, getItem(position), type);
        } catch (ParseException e) {
            // A date that fails to parse stops the bind there, leaving the rest of the row as it
            // was, and only prints the stack trace.
            e.printStackTrace();
        }

        return convertView;
    }

    private void bindMessage(MessageViewHolder holder, Object item, int viewType) throws ParseException {
        switch (viewType) {
            // Cases 0, 2 and 4 fall through: an own row tints its bubble background, then is
            // filled like the matching reply row.
            case 0:
                Drawable background = ColorFilters.tintDrawable(holder.bodyText.getBackground());
                holder.bodyText.setBackgroundDrawable(background);
            case 1:
                Message message = (Message) item;
                holder.timeText.setText(DateFormatter.format(message.getCreatedAt()));
                holder.bodyText.setText(message.getBody());

                // Only layouts with a sender avatar view get one loaded, and without scrolling the
                // list.
                if (holder.senderAvatar != null) {
                    loadImage(message.getSenderAvatarUrl(), holder.senderAvatar, false);
                }
                break;
            case 2:
                Drawable imgBackground = ColorFilters.tintDrawable(holder.attachmentImage.getBackground());
                holder.attachmentImage.setBackgroundDrawable(imgBackground);
            case 3:
                Attachment attachment = (Attachment) item;

                holder.timeText.setText(DateFormatter.format(attachment.getCreatedAt()));
                this.bindImageAttachment(attachment, holder);
                // The thumbnail URL fills the sender avatar view when both exist.
                if (holder.senderAvatar != null && attachment.getThumbnailUrl() != null) {
                    loadImage(attachment.getThumbnailUrl(), holder.senderAvatar, false);
                } else if (holder.senderAvatar != null) {
                    // A recycled row drops its previous thumbnail and any late download of it.
                    holder.senderAvatar.setImageDrawable(null);
                    holder.senderAvatar.setTag(null);
                }
                break;
            case 4:
                Drawable audioBackground = ColorFilters.tintDrawable(holder.audioContainer.getBackground());
                holder.audioContainer.setBackgroundDrawable(audioBackground);
            case 5:
                Attachment audioAttachment = (Attachment) item;
                holder.timeText.setText(DateFormatter.format(audioAttachment.getCreatedAt()));
                bindAudioAttachment(audioAttachment, holder);

                if (holder.senderAvatar != null && audioAttachment.getThumbnailUrl() != null) {
                    loadImage(audioAttachment.getThumbnailUrl(), holder.senderAvatar, false);
                } else if (holder.senderAvatar != null) {
                    holder.senderAvatar.setImageDrawable(null);
                    holder.senderAvatar.setTag(null);
                }
                break;
        }
    }

    /**
     * Loads the attachment image with scrollOnLoad set, and makes a tap hand the attachment's URL
     * to the presenter's attachment listener.
     */
    private void bindImageAttachment(final Attachment attachment, MessageViewHolder holder) {
        loadImage(attachment.getUrl(), holder.attachmentImage, true);

        holder.attachmentImage.setOnClickListener(new AttachmentClickHandler(this, attachment));
    }

    private void bindAudioAttachment(final Attachment attachment, final MessageViewHolder holder) {
        // Each bind replaces the presenter's media player with a new one whose prepared and
        // completion listeners point at this row and attachment, so player events update the audio
        // row bound last.
        presenter.mediaPlayer = presenter.createMediaPlayer();
        presenter.mediaPlayer.setOnPreparedListener(new AudioPreparedListener(this, holder, attachment));
        presenter.mediaPlayer.setOnCompletionListener(new AudioCompletionListener(this, holder, attachment));

        holder.playButton.setOnClickListener(new AudioPlayClickListener(this, attachment, holder));


        // The icon follows the attachment's playing flag, so a recycled row shows pause only for
        // an attachment marked as playing.
        if (attachment.isPlaying()) {
            holder.playButton.setImageResource(R.drawable.instabug_ic_pause);
        } else {
            holder.playButton.setImageResource(R.drawable.instabug_ic_play);
        }

        // The audio is fetched on every bind; AudioDownloadCallback swaps the progress bar for the
        // play button once it arrives.
        AssetEntity entity = AssetManager.getEntity(presenter.getActivity(), attachment.getUrl(), AssetType.AUDIO);
        AssetManager.fetch(presenter.getActivity(), entity, new AudioDownloadCallback(this, holder));
    }


    /**
     * Flips the shared player between playing and paused, keeping the button icon and the
     * attachment's playing flag in step with it.
     */
    void toggleAudio(ImageView playButton, Attachment attachment) {
        if (presenter.mediaPlayer.isPlaying()) {
            presenter.mediaPlayer.pause();
            playButton.setImageResource(R.drawable.instabug_ic_play);
            attachment.setPlaying(false);
        } else {
            presenter.mediaPlayer.start();
            playButton.setImageResource(R.drawable.instabug_ic_pause);
            attachment.setPlaying(true);
        }
    }

    final void playAudio(String audioFileUrl) {
        // Stops and resets the player only when it is playing; AudioPlaybackCallback resets it
        // again before loading the new file.
        if (presenter.mediaPlayer.isPlaying()) {
            presenter.mediaPlayer.stop();
            presenter.mediaPlayer.reset();
        }

        final AssetEntity entity = AssetManager.getEntity(presenter.getActivity(), audioFileUrl, AssetType.AUDIO);

        AssetManager.fetch(presenter.getActivity(), entity, new AudioPlaybackCallback(this));
    }

    /**
     * scrollOnLoad is handed on to ImageDownloadCallback. It is true only for attachment
     * images, so only they can scroll the list to the bottom.
     */
    private void loadImage(String imageUrl, ImageView target, boolean scrollOnLoad) {
        // A recycled view drops its old image and is tagged with its new URL, so only that URL's
        // download is shown in it.
        target.setImageDrawable(null);
        // ImageDownloadCallback compares this tag with the fetched entity's URL before showing the
        // image.
        target.setTag(imageUrl);
        AssetEntity assetEntity = AssetManager.getEntity(presenter.getActivity(), imageUrl, AssetType.IMAGE);
        AssetManager.fetch(presenter.getActivity(), assetEntity, new ImageDownloadCallback(this, target, scrollOnLoad));
    }

    /**
     * Returns the live list, not a copy; ConversationUpdater clears and refills it directly.
     */
    public List getItems() {
        return items;
    }
}
