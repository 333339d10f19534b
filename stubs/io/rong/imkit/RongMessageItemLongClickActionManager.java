/*
 * Stand-in for the RongCloud IM SDK (io.rong.imkit.RongMessageItemLongClickActionManager): the
 * entries of the long-press menu of a message, in the order the app added them.
 */
package io.rong.imkit;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imkit.widget.provider.MessageItemLongClickAction;

public class RongMessageItemLongClickActionManager {

    private static final RongMessageItemLongClickActionManager INSTANCE = new RongMessageItemLongClickActionManager();

    private final List<MessageItemLongClickAction> actions = new CopyOnWriteArrayList<>();

    private RongMessageItemLongClickActionManager() {
    }

    public static RongMessageItemLongClickActionManager getInstance() {
        return INSTANCE;
    }

    /** An entry with the same title (the app started again in this process) takes the old one's place. */
    public void addMessageItemLongClickAction(MessageItemLongClickAction action) {
        for (MessageItemLongClickAction old : actions) {
            String title = old.getTitle(null);
            if (title != null && title.equals(action.getTitle(null))) {
                actions.remove(old);
            }
        }
        actions.add(action);
    }

    public List<MessageItemLongClickAction> getMessageItemLongClickActions() {
        return new ArrayList<>(actions);
    }
}
