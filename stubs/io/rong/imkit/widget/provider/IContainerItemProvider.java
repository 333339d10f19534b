/*
 * Stand-in for the RongCloud IM SDK (io.rong.imkit.widget.provider.IContainerItemProvider): makes
 * the view of one item of a list. MessageProvider<K> draws the messages of class K in the
 * conversation screen (io.rong.imkit.fragment.ConversationFragment); it is matched to K through its
 * @ProviderTag(messageContent = K.class) once registered with RongIM.registerMessageTemplate.
 */
package io.rong.imkit.widget.provider;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import io.rong.imkit.RongMessageItemLongClickActionManager;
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

        /**
         * A long press on the message row: the kit's menu of the entries added to
         * RongMessageItemLongClickActionManager (a provider overrides this to show none).
         */
        public void onItemLongClickAction(final View view, int position, final UIMessage message) {
            final List<MessageItemLongClickAction> actions =
                    RongMessageItemLongClickActionManager.getInstance().getMessageItemLongClickActions();
            if (actions.isEmpty()) {
                return;
            }
            String[] titles = new String[actions.size()];
            for (int i = 0; i < titles.length; i++) {
                titles[i] = actions.get(i).getTitle(view.getContext());
            }
            new AlertDialog.Builder(view.getContext()).setItems(titles, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    MessageItemLongClickAction.MessageItemLongClickListener listener = actions.get(which).getListener();
                    if (listener != null) {
                        listener.onMessageItemLongClick(view.getContext(), message);
                    }
                }
            }).show();
        }
    }
}
