/*
 * Pairs a conversation target id with a conversation type. Both fields are package-visible, start
 * null and change only through the setters or direct access within the package.
 */
package cn.rongcloud.im.model;

import io.rong.imlib.model.Conversation;

public class DeleteConvBean {
   String targetId;
    Conversation.ConversationType conversationType;

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setConversationType(Conversation.ConversationType conversationType) {
        this.conversationType = conversationType;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }
}
