/*
 * Stand-in for the RongCloud IM SDK (io.rong.imkit.fragment.ConversationFragment): the conversation
 * screen. Its views are built in code: a vertical layout holding rc_layout_msg_list (with the
 * ListView rc_list) above the RongExtension rc_extension. The conversation comes from setUri(uri)
 * or else the hosting activity's intent data, as rong://<pkg>/conversation/<type>?targetId=..;
 * initFragment(uri) is called once the view exists. Each row of the list is drawn by the message
 * provider registered for the message's class (RongIM.registerMessageTemplate); a tap calls its
 * onItemClick, a long press its onItemLongClickAction. The list follows io.rong.imlib.LocalImStore.
 */
package io.rong.imkit.fragment;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.LocalImStore;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import io.rong.sight.R;

public class ConversationFragment extends Fragment {

    private Uri uri;
    private Conversation.ConversationType conversationType;
    private String targetId;
    private ListView listView;
    private RongExtension extension;
    private MessageAdapter adapter;
    private boolean viewReady;
    private Uri openedUri;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final LocalImStore.Listener storeListener = new LocalImStore.Listener() {
        @Override
        public void onConversationChanged(Conversation.ConversationType type, String id) {
            if (type != conversationType || id == null || !id.equals(targetId)) {
                return;
            }
            if (Looper.myLooper() == Looper.getMainLooper()) {
                reload();
            } else {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        reload();
                    }
                });
            }
        }
    };

    public ConversationFragment() {
    }

    /** Sets the conversation; once the view exists it is opened at once. */
    public void setUri(Uri uri) {
        this.uri = uri;
        if (viewReady && uri != null) {
            openConversation();
        }
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        FrameLayout msgList = new FrameLayout(context);
        msgList.setId(R.id.rc_layout_msg_list);
        listView = new ListView(context);
        listView.setId(R.id.rc_list);
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        msgList.addView(listView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        root.addView(msgList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        extension = new RongExtension(context);
        extension.setId(R.id.rc_extension);
        extension.setFragment(this);
        root.addView(extension, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        adapter = new MessageAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SuppressWarnings("unchecked")
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UIMessage ui = adapter.getItem(position);
                IContainerItemProvider.MessageProvider provider = providerOf(ui);
                if (provider != null) {
                    provider.onItemClick(contentView(view), position, ui.getContent(), ui);
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                UIMessage ui = adapter.getItem(position);
                IContainerItemProvider.MessageProvider provider = providerOf(ui);
                if (provider != null) {
                    provider.onItemLongClickAction(contentView(view), position, ui);
                }
                return true;
            }
        });
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewReady = true;
        if (uri == null && getActivity() != null && getActivity().getIntent() != null) {
            uri = getActivity().getIntent().getData();
        }
        if (uri != null) {
            openConversation();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (conversationType != null) {
            LocalImStore.clearUnread(conversationType, targetId);
            LocalImStore.setOpenConversation(conversationType, targetId);
        }
    }

    @Override
    public void onPause() {
        LocalImStore.setOpenConversation(null, null);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        LocalImStore.removeListener(storeListener);
        viewReady = false;
        openedUri = null;
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (extension != null) {
            extension.onActivityPluginResult(requestCode, resultCode, data);
        }
    }

    private void openConversation() {
        if (uri.equals(openedUri)) {
            return;
        }
        openedUri = uri;
        initFragment(uri);
        conversationType = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
        targetId = uri.getQueryParameter("targetId");
        extension.setConversation(conversationType, targetId);
        LocalImStore.removeListener(storeListener);
        LocalImStore.addListener(storeListener);
        reload();
    }

    /** Subclasses read their conversation from the Uri here; called once the view exists. */
    protected void initFragment(Uri uri) {
    }

    private void reload() {
        if (adapter == null || conversationType == null) {
            return;
        }
        List<UIMessage> items = new ArrayList<>();
        // Loads the whole conversation at once, unlike the SDK's fragment, which loads history in
        // pages as the list is scrolled up.
        for (Message message : LocalImStore.getMessages(conversationType, targetId)) {
            items.add(UIMessage.obtain(message));
        }
        adapter.setItems(items);
        if (isResumed()) {
            LocalImStore.clearUnread(conversationType, targetId);
        }
        if (!items.isEmpty()) {
            // a selection made for a longer list must not reach the next layout
            listView.setSelection(items.size() - 1);
            // once laid out, the newest message is at the bottom of the screen (of the list as it is by then)
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.setSelection(adapter.getCount() - 1);
                }
            });
        }
    }

    /** Typed into the input (after the change). */
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void afterTextChanged(Editable s) {
    }

    /** The send button: a non-blank text goes out as a TextMessage. */
    public void onSendToggleClick(View v, String text) {
        if (text == null || text.trim().length() == 0 || conversationType == null) {
            return;
        }
        Message message = Message.obtain(targetId, conversationType, TextMessage.obtain(text));
        RongIM.getInstance().sendMessage(message, null, null, null);
    }

    public void onEmoticonToggleClick(View v, ViewGroup extensionBoard) {
    }

    /** The "+" button, before the plugin panel opens or closes. */
    public void onPluginToggleClick(View v, ViewGroup extensionBoard) {
    }

    public void onReadReceiptStateClick(Message message) {
    }

    public void onShowAnnounceView(String announceMsg, String announceUrl) {
    }

    public void onShowStarAndTabletDialog(String dialogId) {
    }

    public void onWarningDialog(String msg) {
        if (getActivity() == null) {
            return;
        }
        new AlertDialog.Builder(getActivity()).setMessage(msg).setPositiveButton(android.R.string.ok, null).show();
    }

    public boolean showMoreClickItem() {
        return false;
    }

    /** Shows the input bar (VISIBLE) or hides it and shows the hint in its place. */
    public void setKeyBoardStatus(int visibility, String hint) {
        if (extension != null) {
            extension.setInputBarStatus(visibility, hint);
        }
    }

    /** The clipboard's text, or "". */
    public String getCopy(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null || !clipboard.hasPrimaryClip()) {
            return "";
        }
        ClipData clip = clipboard.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return "";
        }
        return clip.getItemAt(0).getText().toString();
    }

    protected <T extends View> T findViewById(View parent, int id) {
        return parent.findViewById(id);
    }

    private static IContainerItemProvider.MessageProvider providerOf(UIMessage ui) {
        return ui.getContent() == null ? null : RongContext.getInstance().getMessageTemplate(ui.getContent().getClass());
    }

    /** The provider's own view inside a row (the row itself for rows without provider). */
    private static View contentView(View row) {
        return row.getTag() instanceof Row ? ((Row) row.getTag()).content : row;
    }

    private static class Row {
        IContainerItemProvider.MessageProvider provider;
        View content;
    }

    private class MessageAdapter extends BaseAdapter {

        private final List<IContainerItemProvider.MessageProvider> providers =
                RongContext.getInstance().getMessageTemplates();
        private List<UIMessage> items = new ArrayList<>();

        void setItems(List<UIMessage> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public UIMessage getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return items.get(position).getMessage().getMessageId();
        }

        @Override
        public int getViewTypeCount() {
            return providers.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            IContainerItemProvider.MessageProvider provider = providerOf(items.get(position));
            if (provider == null) {
                return providers.size();
            }
            int index = providers.indexOf(provider);
            return index < 0 ? IGNORE_ITEM_VIEW_TYPE : index;
        }

        @Override
        @SuppressWarnings("unchecked")
        public View getView(int position, View convertView, ViewGroup parent) {
            UIMessage ui = items.get(position);
            IContainerItemProvider.MessageProvider provider = providerOf(ui);
            Context context = parent.getContext();
            if (provider == null) {
                TextView unknown = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
                unknown.setGravity(Gravity.CENTER);
                unknown.setText("[当前版本暂不支持查看此消息]");
                return unknown;
            }
            LinearLayout row;
            Row holder;
            if (convertView != null && convertView.getTag() instanceof Row
                    && ((Row) convertView.getTag()).provider == provider) {
                row = (LinearLayout) convertView;
                holder = (Row) row.getTag();
            } else {
                row = new LinearLayout(context);
                int pad = Math.round(6 * context.getResources().getDisplayMetrics().density);
                row.setPadding(pad, pad, pad, pad);
                holder = new Row();
                holder.provider = provider;
                holder.content = provider.newView(context, row);
                row.addView(holder.content);
                row.setTag(holder);
            }
            ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
            if (tag != null && tag.centerInHorizontal()) {
                row.setGravity(Gravity.CENTER_HORIZONTAL);
            } else if (ui.getMessageDirection() == Message.MessageDirection.SEND) {
                row.setGravity(Gravity.END);
            } else {
                row.setGravity(Gravity.START);
            }
            provider.bindView(holder.content, position, ui.getContent(), ui);
            return row;
        }
    }
}
