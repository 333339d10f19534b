/*
 * Stand-in for the RongCloud IM SDK (io.rong.imkit.model.UIConversation): a conversation as a row
 * of a conversation list. The title is the user's or group's name from RongUserInfoManager (cache
 * or the app's provider), else the target id; the content is the latest message's summary from
 * its message provider.
 */
package io.rong.imkit.model;

import android.content.Context;

import android.text.Spannable;
import android.text.SpannableString;

import io.rong.imkit.RongContext;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public class UIConversation {

    private Conversation.ConversationType conversationType;
    private String targetId;
    private String title;
    private long time;
    private int unReadMessageCount;
    private Spannable content;
    private Context context;

    private UIConversation() {
    }

    public static UIConversation obtain(Context context, Conversation conversation, boolean gathered) {
        UIConversation ui = new UIConversation();
        ui.context = context;
        ui.updateConversation(conversation, gathered);
        return ui;
    }

    /**
     * The gathered argument is ignored here, so the row always stands for this one conversation;
     * in the SDK a gathered row stands for all conversations of its type.
     */
    public void updateConversation(Conversation conversation, boolean gathered) {
        this.conversationType = conversation.getConversationType();
        this.targetId = conversation.getTargetId();
        this.time = conversation.getSentTime();
        this.unReadMessageCount = conversation.getUnreadMessageCount();
        this.title = titleOf(conversationType, targetId);
        this.content = summaryOf(context, conversation.getLatestMessage());
    }

    /** The latest message as its provider sums it up (empty without message or provider). */
    @SuppressWarnings("unchecked")
    private static Spannable summaryOf(Context context, MessageContent latest) {
        IContainerItemProvider.MessageProvider provider = latest == null ? null
                : RongContext.getInstance().getMessageTemplate(latest.getClass());
        Spannable summary = provider == null ? null
                : context == null ? provider.getContentSummary(latest) : provider.getContentSummary(context, latest);
        return summary == null ? new SpannableString("") : summary;
    }

    private static String titleOf(Conversation.ConversationType type, String targetId) {
        String name = null;
        if (type == Conversation.ConversationType.GROUP) {
            Group group = RongUserInfoManager.getInstance().getGroupInfo(targetId);
            name = group == null ? null : group.getName();
        } else if (type == Conversation.ConversationType.PRIVATE) {
            UserInfo user = RongUserInfoManager.getInstance().getUserInfo(targetId);
            name = user == null ? null : user.getName();
        }
        return name == null || name.length() == 0 ? targetId : name;
    }

    public String getConversationTargetId() {
        return targetId;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getUIConversationTitle() {
        return title;
    }

    public Spannable getConversationContent() {
        return content;
    }

    public long getUIConversationTime() {
        return time;
    }

    /** Conversations are never pinned in the stand-in. */
    public boolean isTop() {
        return false;
    }

    public int getUnReadMessageCount() {
        return unReadMessageCount;
    }

    public void setUnReadMessageCount(int count) {
        this.unReadMessageCount = count;
    }
}
