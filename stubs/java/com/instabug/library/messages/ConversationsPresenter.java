// Stands in for a class of the bug-reporting SDK that the bundled part lacks, written from its callers.
// The conversation list screen: a ListView of the conversations, newest first. Changes come through the on... methods and
// are applied on the UI thread.
package com.instabug.library.messages;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.instabug.library.model.Conversation;
import com.instabug.library.util.AppInfo;

import java.util.ArrayList;
import java.util.List;

public class ConversationsPresenter extends Fragment {
    final List<Conversation> conversations = new ArrayList<>();
    ConversationListAdapter adapter;
    AppInfo appInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        appInfo = new AppInfo(getActivity());
        adapter = new ConversationListAdapter(this);
        ListView conversationList = new ListView(getActivity());
        conversationList.setAdapter(adapter);
        return conversationList;
    }

    public void onConversationAdded(Conversation conversation) {
        getActivity().runOnUiThread(new ConversationAdder(this, conversation));
    }

    public void onConversationRemoved(Conversation conversation) {
        getActivity().runOnUiThread(new ConversationRemover(this, conversation));
    }

    public void onConversationsChanged() {
        getActivity().runOnUiThread(new ConversationSorter(this));
    }

    public void onCacheInvalidated() {
        getActivity().runOnUiThread(new CacheInvalidatedNotifier(this));
    }
}
