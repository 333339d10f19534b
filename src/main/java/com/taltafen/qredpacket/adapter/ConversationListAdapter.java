/*
 * Shows conversation rows held in a plain list that the caller fills, orders and clears. The add
 * and remove methods change the list only; they never notify the view, so the caller must.
 * findPosition locates one conversation's row and findGatheredItem locates a type's row. getView
 * draws the title, the summary and a time formatted by formatTime, reusing recycled row views
 * through a ViewHolder tag. Subclasses reuse the drawing and can narrow findGatheredItem.
 */
package com.taltafen.qredpacket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltafen.haihai.R;

import io.rong.imkit.model.UIConversation;
import io.rong.imlib.model.Conversation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Rows of the conversation list: title, the latest message's summary and its time. The caller keeps the
 * order (pinned first, then newest first) by choosing the insert position.
 */
public class ConversationListAdapter extends BaseAdapter {

    protected Context mContext;
    private LayoutInflater mInflater;
    private List<UIConversation> mList = new ArrayList<>();

    public ConversationListAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void add(UIConversation conversation) {
        mList.add(conversation);
    }

    public void add(UIConversation conversation, int position) {
        mList.add(position, conversation);
    }

    public void remove(int position) {
        mList.remove(position);
    }

    public void clear() {
        mList.clear();
    }

    /**
     * Position of the row for this conversation, or -1.
     */
    public int findPosition(Conversation.ConversationType type, String targetId) {
        // This is a linear scan where the first match wins. Rows with a null target id never
        // match.
        for (int i = 0; i < mList.size(); i++) {
            UIConversation item = mList.get(i);
            if (item.getConversationType() == type && item.getConversationTargetId() != null
                    && item.getConversationTargetId().equals(targetId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Position of the one row that gathers every conversation of this type, or -1.
     */
    public int findGatheredItem(Conversation.ConversationType type) {
        // Returns the first row of the type, so if several rows share a type, the topmost one is
        // reported.
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getConversationType() == type) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public UIConversation getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so a row's id changes whenever a row above it is inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The holder is built only for a freshly inflated row. Recycled rows get theirs back from
        // the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_conversation, parent, false);
            holder = new ViewHolder();
            holder.title = convertView.findViewById(R.id.conversation_title_tv);
            holder.time = convertView.findViewById(R.id.conversation_time_tv);
            holder.content = convertView.findViewById(R.id.conversation_content_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        UIConversation item = mList.get(position);
        String title = item.getUIConversationTitle();
        // A null or empty title falls back to the target id.
        holder.title.setText(title == null || title.length() == 0 ? item.getConversationTargetId() : title);
        holder.time.setText(formatTime(item.getUIConversationTime()));
        holder.content.setText(item.getConversationContent());
        return convertView;
    }

    /**
     * HH:mm for today, yyyy-MM-dd before that; empty for no time.
     */
    protected String formatTime(long time) {
        if (time <= 0) {
            return "";
        }
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        // Both year and day of year must match, because day of year alone repeats every year. A
        // message from the same calendar day a year earlier has an equal DAY_OF_YEAR but a
        // different YEAR, so it is shown as a date.
        String pattern = now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR) ? "HH:mm" : "yyyy-MM-dd";
        // The formatter is created per call, with a fixed Chinese locale and the default time
        // zone, the same zone the Calendars use.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    static class ViewHolder {
        TextView title;
        TextView time;
        TextView content;
    }
}
