/*
 * Narrows the base adapter's gathered-row lookup to types that the forward screen's configuration
 * marks as gathered. The configuration is replaced whole by setConversationsConfig.
 */
package com.taltafen.qredpacket.adapter;

import android.content.Context;

import com.taltafen.qredpacket.ForwardMsgActivity;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversation rows of the forward screen. It takes the screen's per-type configuration, so
 * only a type configured as gathered has a gathered row.
 */
public class ConversationListAdapter1 extends ConversationListAdapter {

    private List<ForwardMsgActivity.ConversationConfig> configs = new ArrayList<>();

    public ConversationListAdapter1(Context context) {
        super(context);
    }

    public void setConversationsConfig(List<ForwardMsgActivity.ConversationConfig> configs) {
        // A null configuration becomes an empty list, so findGatheredItem then returns -1 for
        // every type.
        this.configs = configs == null ? new ArrayList<ForwardMsgActivity.ConversationConfig>() : configs;
    }

    @Override
    public int findGatheredItem(Conversation.ConversationType type) {
        // If GROUP is configured with gathered false, the result is -1 even when a group row
        // exists. Only a matching gathered config falls through to the base scan.
        for (ForwardMsgActivity.ConversationConfig config : configs) {
            if (config.type == type && config.gathered) {
                return super.findGatheredItem(type);
            }
        }
        return -1;
    }
}
