/*
 * Stand-in for the RongCloud IM SDK (io.rong.imkit.widget.provider.IContainerItemProvider): makes
 * the view of one item of a list. MessageProvider<K> draws the messages of class K in the
 * conversation screen (io.rong.imkit.fragment.ConversationFragment); it is matched to K through its
 * @ProviderTag(messageContent = K.class) once registered with RongIM.registerMessageTemplate.
 */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.MessageContent;

public interface IContainerItemProvider<T> {

    View newView(Context context, ViewGroup group);

    abstract class MessageProvider<K extends MessageContent> implements IContainerItemProvider<UIMessage> {

        public MessageProvider() {
        }

        /** Fills a view made by newView (the same provider's) for the message at position. */
        public abstract void bindView(View view, int position, K content, UIMessage message);

        /** Conversation-list summary of the message. */
        public abstract Spannable getContentSummary(K data);

        public Spannable getContentSummary(Context context, K data) {
            return getContentSummary(data);
        }

        /** A tap on the message row. */
        public abstract void onItemClick(View view, int position, K content, UIMessage message);

        /** A long press on the message row. */
        public void onItemLongClickAction(View view, int position, UIMessage message) {
        }
    }
}
