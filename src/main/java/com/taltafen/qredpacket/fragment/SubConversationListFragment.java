/*
 * Conversation-list fragment that swaps in a SubConversationListAdapter for the superclass's
 * adapter and answers false for every conversation type queried. It also keeps a handle to the
 * rc_list view after the superclass builds its layout.
 */
package com.taltafen.qredpacket.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.taltafen.qredpacket.adapter.ConversationListAdapter;
import com.taltafen.qredpacket.adapter.SubConversationListAdapter;

import io.rong.imlib.model.Conversation;
import io.rong.sight.R;

public class SubConversationListFragment extends ConversationListFragment {

    private SubConversationListAdapter adapter;

    private ListView listView;

    @Override
    public ConversationListAdapter getConversationAdapter(Context context) {
        // Created lazily on first request and reused after that. An adapter passed to setAdapter
        // beforehand is returned instead, and setting null makes the next call build a new one.
        if (adapter == null) {
            adapter = new SubConversationListAdapter(context);
        }
        return adapter;
    }

    public void setAdapter(SubConversationListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean isConversationTypeShown(Conversation.ConversationType type) {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater,container,savedInstanceState);
        listView = findViewById(view, R.id.rc_list);

        return view;
    }
}
