/*
 * Draws friend rows with sticky letter headers for a picker screen. getLetter turns each friend's
 * letters into one upper-case header letter. getHeaderId turns that letter into a number, and rows
 * with equal header ids share one header. getView shows the display name, or the name, and the
 * portrait, and recycles row views through a ViewHolder tag. The mode fields are stored as given
 * and not read in this class.
 */
package com.taltafen.qredpacket.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rongcloud.im.db.Friend;
import cn.rongcloud.im.db.Groups;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.util.ShowImageUtils;

import java.util.List;

/**
 * Friend picker rows (forward, share, business card) with one header per sort letter. The list
 * must already carry its letters and be sorted by them. Taps are handled by the screen through
 * the list's item listener; the mode values are kept as the screen passed them.
 */
public class FriendListAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<Friend> mFriends;
    boolean forwardMode;
    boolean businessCardMode;
    Friend targetFriend;
    Groups group;
    boolean isSingle;
    Intent intent;

    public FriendListAdapter(Context context, List<Friend> friends, boolean forwardMode, boolean businessCardMode,
                             Friend targetFriend, Groups group, boolean isSingle, Intent intent) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mFriends = friends;
        this.forwardMode = forwardMode;
        this.businessCardMode = businessCardMode;
        this.targetFriend = targetFriend;
        this.group = group;
        this.isSingle = isSingle;
        this.intent = intent;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so no other method is asked for a position.
        return mFriends == null ? 0 : mFriends.size();
    }

    @Override
    public Object getItem(int position) {
        return mFriends.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private String getLetter(int position) {
        // Only the first character counts, upper-cased: "zhang" gives "Z". Null or empty letters
        // give "#".
        String letters = mFriends.get(position).getLetters();
        if (letters == null || letters.length() == 0) {
            return "#";
        }
        return letters.substring(0, 1).toUpperCase();
    }

    @Override
    public long getHeaderId(int position) {
        // The header id is the letter's character code: "Z" gives 90 and "#" gives 35.
        // Neighbouring rows with equal ids share a header, so the sort order decides the grouping.
        return getLetter(position).charAt(0);
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // A recycled header keeps its view, and only its text is rewritten.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.header, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.section_tv)).setText(getLetter(position));
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_filter_friend_list1, parent, false);
            holder = new ViewHolder();
            holder.avatar = convertView.findViewById(R.id.item_aiv_friend_image);
            holder.name = convertView.findViewById(R.id.item_tv_friend_name_single);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Friend friend = mFriends.get(position);
        String name = friend.getDisplayName();
        // An empty display name falls back to the account name.
        if (name == null || name.length() == 0) {
            name = friend.getName();
        }
        holder.name.setText(name);
        // Both branches set the avatar, so a recycled row never keeps the previous friend's photo.
        if (friend.getPortraitUri() != null && friend.getPortraitUri().toString().length() > 0) {
            ShowImageUtils.showImageViewNormal(mContext, holder.avatar, friend.getPortraitUri().toString());
        } else {
            holder.avatar.setImageResource(R.drawable.ph_photo);

        }
        return convertView;
    }

    static class ViewHolder {
        ImageView avatar;
        TextView name;
    }
}
