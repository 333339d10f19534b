/*
 * Reuses ConversationListAdapter's rows and lookups unchanged for the conversations of one
 * gathered type.
 */
package com.taltafen.qredpacket.adapter;

import android.content.Context;

/**
 * Adapter of SubConversationListFragment: the conversation rows of one gathered type.
 */
public class SubConversationListAdapter extends ConversationListAdapter {

    public SubConversationListAdapter(Context context) {
        super(context);
    }
}
