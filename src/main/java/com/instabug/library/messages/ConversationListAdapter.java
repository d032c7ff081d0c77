/*
 * Feeds the presenter's conversation list into a list view, one row per conversation. Rows are
 * recycled through a ConversationViewHolder stored as the view's tag. Each bind sorts the
 * conversation's messages, then sets the last message as a snippet, a feedback or bug icon, a
 * sender name, a time, an unread background and an avatar. The list itself belongs to the
 * presenter and is changed by the runnables that add, remove and sort it.
 */
package com.instabug.library.messages;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.Collections;

import com.instabug.library.R;
import com.instabug.library.internal.assets.download.AssetManager;
import com.instabug.library.model.AssetEntity;
import com.instabug.library.model.AssetType;
import com.instabug.library.model.Conversation;
import com.instabug.library.model.ConversationType;
import com.instabug.library.model.MessageComparator;
import com.instabug.library.util.DateFormatter;
import com.instabug.library.util.Logger;

public class ConversationListAdapter extends BaseAdapter {
    final ConversationsPresenter owner;

    public ConversationListAdapter(ConversationsPresenter owner) {
        this.owner = owner;
    }

    public int getCount() {
        return owner.conversations.size();
    }

    public Object getItem(int position) {
        return getConversation(position);
    }

    public Conversation getConversation(int position) {
        return owner.conversations.get(position);
    }

    public long getItemId(int position) {
        // Ids are the hash of the conversation id, so two ids with equal hashes give the same item
        // id.
        return getConversation(position).getId().hashCode();
    }

    public View getView(int position, View view, ViewGroup viewGroup) {
        ConversationViewHolder holder;

        // A row is inflated only when the list has none to recycle; its holder is kept as the tag
        // so later binds skip the view lookups.
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.instabug_conversation_list_item, viewGroup, false);//conversation_list_item
            holder = new ConversationViewHolder(this.owner, view);
            view.setTag(holder);
        } else {
            holder = (ConversationViewHolder) view.getTag();
        }

        this.bindConversation(holder, getConversation(position));

        return view;
    }

    private void bindConversation(ConversationViewHolder holder, Conversation conversation) {
        Logger.info(this, "Binding conversation " + conversation + " to view");

        // Sort messages of the conversation
        Collections.sort(conversation.getMessages(), new MessageComparator());

        // Read after the sort, so the messages are in the comparator's order when the last one is
        // taken.
        holder.snippetText.setText(conversation.getLastMessage().getBody());

        if (conversation.getType() == ConversationType.FEEDBACK) {
            holder.bugTypeIcon.setImageResource(R.drawable.instabug_ic_feedback_dark);
        } else {
            holder.bugTypeIcon.setImageResource(R.drawable.instabug_ic_bug_dark);
        }

        String title = conversation.getTitle();

        // Example: a title of "Support <help>" shows as "Support " with the trailing space kept,
        // while a title without '<' is shown whole.
        if (title != null) {
            // Keep only the part before the '<'
            int end = title.indexOf('<');
            if (end >= 0) {
                title = title.substring(0, end);
            }
            holder.senderName.setText(title);
        } else {
            // A conversation with no title shows the app name followed by the notification title
            // string.
            title = owner.appInfo.getAppName() + owner.getContext().getString(R.string.instabug_str_notification_title);
            holder.senderName.setText(title);
        }

        holder.timeText.setText(DateFormatter.format(conversation.getLastUpdated()));

        // Any unread count other than zero gets the theme's unread background colour; a read row
        // clears its background, so a recycled row loses an earlier unread colour.
        if (conversation.getUnreadCount() != 0) {
            TypedValue value = new TypedValue();
            owner.getActivity().getTheme().resolveAttribute(R.attr.instabug_color_unread_background, value, true);
            holder.conversationContainer.setBackgroundColor(value.data);
        } else {
            holder.conversationContainer.setBackgroundDrawable(null);
        }

        // The avatar is fetched only when a URL exists. A recycled row first drops the image it
        // last showed, and is tagged with the new URL so that only that URL's download is shown.
        holder.senderAvatar.setImageDrawable(null);
        holder.senderAvatar.setTag(conversation.getAvatarUrl());
        if (conversation.getAvatarUrl() != null) {
            AssetEntity entity = AssetManager.getEntity(owner.getActivity(), conversation.getAvatarUrl(), AssetType.IMAGE);
            AssetManager.fetch(owner.getActivity(), entity, new ConversationImageCallback(this, holder));
        }
    }
}
