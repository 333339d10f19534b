/*
 * Shows the IM conversation list and keeps it current. Listeners registered only while the
 * fragment is resumed post a reload to the main thread each time a message arrives or cached info
 * changes. Every reload rebuilds the adapter from one query and inserts each row at its sorted
 * position. The "+" popup is built on first use and reused; its click listener gets this fragment
 * so it can call closeMenu.
 */
package com.taltafen.qredpacket.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.adapter.ConversationListAdapter;
import com.taltafen.qredpacket.contract.ConversationMenuClickListener;
import com.taltafen.qredpacket.view.AddMenuHolder;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.LocalImStore;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * The message tab: the IM conversations of the shown types, pinned first and then newest first,
 * reloaded whenever the tab resumes, a message arrives or a user's or group's info is refreshed.
 * A tap opens the chat; the "+" button opens the menu (add friend, scan, create group) handled by
 * ConversationMenuClickListener.
 */
public class ConversationListFragment extends Fragment {

    private ListView mListView;
    private ConversationListAdapter mAdapter;
    private PopupWindow mMenu;
    /**
     * Listener callbacks may come on other threads, so reloads are posted here to run on the main
     * thread, where the adapter is touched.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * A single Runnable is shared by every post. A reload queued before onPause can still run
     * afterwards, so the isResumed check drops it instead of querying for a paused screen.
     */
    private final Runnable mReload = new Runnable() {
        @Override
        public void run() {
            if (isResumed()) {
                loadConversations();
            }
        }
    };
    /**
     * Each message queues its own reload, so a burst of five messages reloads the list five times.
     */
    private final RongIMClient.OnReceiveMessageListener mReceiveListener = new RongIMClient.OnReceiveMessageListener() {
        @Override
        public boolean onReceived(Message message, int left) {
            mHandler.post(mReload);
            return false;
        }
    };
    // a changed conversation, or its refreshed user or group info (RongIM.refresh*InfoCache)
    private final LocalImStore.Listener mInfoListener = new LocalImStore.Listener() {
        @Override
        public void onConversationChanged(Conversation.ConversationType type, String targetId) {
            mHandler.post(mReload);
        }
    };

    /**
     * Creates the adapter lazily and keeps it in the field, so a recreated view gets the same
     * adapter instance back.
     */
    public ConversationListAdapter getConversationAdapter(Context context) {
        if (mAdapter == null) {
            mAdapter = new ConversationListAdapter(context);
        }
        return mAdapter;
    }

    /**
     * Every type is shown unless a subclass says otherwise.
     */
    public boolean isConversationTypeShown(Conversation.ConversationType type) {
        return true;
    }

    /**
     * Typed lookup that spares the caller a cast. A missing id returns null, and the next call on
     * the result throws.
     */
    protected <T extends View> T findViewById(View root, int id) {
        return root.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_conversation_list, container, false);
        mListView = findViewById(view, R.id.rc_list);
        mAdapter = getConversationAdapter(getContext());
        mListView.setAdapter(mAdapter);
        // Only UIConversation rows open a chat; any other item at the tapped position is ignored.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Object item = parent.getItemAtPosition(position);
                if (item instanceof UIConversation) {
                    UIConversation conversation = (UIConversation) item;
                    RongIM.getInstance().startConversation(getActivity(), conversation.getConversationType(),
                            conversation.getConversationTargetId(), conversation.getUIConversationTitle());
                }
            }
        });
        View addView = findViewById(view, R.id.conversation_add_img);
        addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu(v);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listeners are registered before the load, so a message that arrives while the query runs
        // still triggers another reload.
        RongIM.addOnReceiveMessageListener(mReceiveListener);
        LocalImStore.addListener(mInfoListener);
        loadConversations();
    }

    @Override
    public void onPause() {
        // Listeners are removed here to balance onResume, so a paused fragment never schedules
        // work.
        RongIM.removeOnReceiveMessageListener(mReceiveListener);
        LocalImStore.removeListener(mInfoListener);
        super.onPause();
    }

    /**
     * The popup is inflated and wired only on the first call. Later calls just show the same
     * window under the anchor.
     */
    private void showMenu(View anchor) {
        if (mMenu == null) {
            View menuView = LayoutInflater.from(getContext()).inflate(R.layout.conversation_add_menu, null);
            AddMenuHolder holder = new AddMenuHolder(menuView);
            holder.findViews();
            holder.setClickListeners(new ConversationMenuClickListener(this));
            // The window is focusable, and with setOutsideTouchable a tap outside it dismisses it.
            mMenu = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mMenu.setOutsideTouchable(true);
        }
        mMenu.showAsDropDown(anchor);
    }

    /**
     * Does nothing before the first showMenu or when the menu is already hidden.
     */
    public void closeMenu() {
        if (mMenu != null && mMenu.isShowing()) {
            mMenu.dismiss();
        }
    }

    /**
     * Asks the IM client for the conversations of every type isConversationTypeShown accepts, then
     * refills the adapter in sorted order.
     */
    private void loadConversations() {
        List<Conversation.ConversationType> shown = new ArrayList<>();
        for (Conversation.ConversationType type : Conversation.ConversationType.values()) {
            if (isConversationTypeShown(type)) {
                shown.add(type);
            }
        }
        // If a subclass hides every type, the list is cleared without a query.
        if (shown.isEmpty()) {
            mAdapter.clear();
            mAdapter.notifyDataSetChanged();
            return;
        }
        // One page of at most 100 conversations is requested, so conversations beyond that page
        // are not listed.
        RongIMClient.getInstance().getConversationListByPage(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                // The reply can arrive after the fragment is detached, when getContext is null;
                // then the result is discarded.
                if (getContext() == null) {
                    return;
                }
                // The list is cleared and rebuilt on every reload. On error the old rows stay as
                // they were.
                mAdapter.clear();
                if (conversations != null) {
                    for (Conversation conversation : conversations) {
                        // Each row is placed by findInsertPosition against the rows already added,
                        // so the list stays sorted after every add.
                        UIConversation item = UIConversation.obtain(getContext(), conversation, false);
                        mAdapter.add(item, findInsertPosition(item));
                    }
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        }, 0L, 100, shown.toArray(new Conversation.ConversationType[shown.size()]));
    }

    /**
     * Pinned rows first, then newer rows first.
     */
    private int findInsertPosition(UIConversation conversation) {
        // Skips past every row that must stay ahead and stops at the first that must not. Example:
        // rows [pinned t=50, t=90, t=30] and a new unpinned t=40 give position 2. A row with an
        // equal time is not skipped, so the new row goes before it. A new pinned row stops at the
        // first unpinned row.
        int position = 0;
        for (int i = 0; i < mAdapter.getCount(); i++) {
            UIConversation item = mAdapter.getItem(i);
            if (item.isTop() && !conversation.isTop()) {
                position++;
            } else if (item.isTop() == conversation.isTop()
                    && item.getUIConversationTime() > conversation.getUIConversationTime()) {
                position++;
            } else {
                break;
            }
        }
        return position;
    }
}
