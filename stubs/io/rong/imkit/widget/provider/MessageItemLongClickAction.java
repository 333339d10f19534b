/*
 * Stand-in for the RongCloud IM SDK (io.rong.imkit.widget.provider.MessageItemLongClickAction): one
 * entry of the menu a long press on a message shows (RongMessageItemLongClickActionManager).
 */
package io.rong.imkit.widget.provider;

import android.content.Context;

import io.rong.imkit.model.UIMessage;

public class MessageItemLongClickAction {

    private final String title;
    private final MessageItemLongClickListener listener;

    private MessageItemLongClickAction(String title, MessageItemLongClickListener listener) {
        this.title = title;
        this.listener = listener;
    }

    /**
     * The context is ignored here and the title given to the Builder comes back as is; the SDK's
     * action can also hold a string resource id, which it reads through this context.
     */
    public String getTitle(Context context) {
        return title;
    }

    public MessageItemLongClickListener getListener() {
        return listener;
    }

    public interface MessageItemLongClickListener {
        boolean onMessageItemLongClick(Context context, UIMessage message);
    }

    public static class Builder {

        private String title;
        private MessageItemLongClickListener listener;

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder actionListener(MessageItemLongClickListener listener) {
            this.listener = listener;
            return this;
        }

        public MessageItemLongClickAction build() {
            return new MessageItemLongClickAction(title, listener);
        }
    }
}
