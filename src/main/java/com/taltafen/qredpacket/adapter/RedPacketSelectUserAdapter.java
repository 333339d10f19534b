/*
 * Backs a sticky-header list of group members from which the user ticks recipients, keeping the
 * ticked user ids in a map that outlives view recycling and is read back through getSelectedUser.
 * getView binds each row's avatar, role badge, name and checkbox. getHeaderId and getHeaderView
 * put owner and admin rows under one shared header and every other row under the uppercase first
 * letter of its name's pinyin, computed by getLetter. Tapping an avatar opens a profile screen
 * chosen from the current user id, the creator and manager flags, the group view flag passed in
 * through setResponse, and a friend list that is fetched once and then cached in friends.
 */
package com.taltafen.qredpacket.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.db.Friend;
import cn.rongcloud.im.db.GroupMember;
import cn.rongcloud.im.server.response.GetGroupInfoResponse;
import cn.rongcloud.im.server.widget.SelectableRoundedImageView;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.taltafen.haihai.R;
import com.taltafen.qredpacket.FriendInfoActivity;
import com.taltafen.qredpacket.GroupNotFriendActivity;
import com.taltafen.qredpacket.PersonalActivity;
import com.taltafen.qredpacket.util.ShowImageUtils;
import com.taltafen.qredpacket.util.ToastUtil;
import com.taltafen.qredpacket.util.pinyin.HanziToPinyin;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RedPacketSelectUserAdapter extends BaseAdapter implements SectionIndexer, StickyListHeadersAdapter {
    private List<GroupMember> mData;
    private LayoutInflater mInflater;
    /**
     * Selected members, keyed and valued by user id, so ticking the same member again still leaves
     * one entry.
     */
    private Map<String, String> map = new HashMap<>();
    private Context mContext;
    /**
     * Ascending start positions of each section, paired by index with mSectionLetters; while null
     * or empty, the SectionIndexer methods below fall back to 0 or -1.
     */
    private int[] mSectionIndices;
    private String[] mSectionLetters;
    boolean mIsCreator;
    boolean mIsManage;
    long silenceTime = 1L * 365 * 24 * 60 * 60 * 1000;
    /**
     * Cached on the first successful fetch that returns a non-empty list; while it stays null,
     * each permitted avatar tap fetches the friend list again.
     */
    List<Friend> friends = null;
    /**
     * Reused as the return value of getSelectedUser and cleared on each call.
     */
    ArrayList<String> list = new ArrayList<>();
    /**
     * Null until setResponse is called; its result's view flag "0" lets ordinary members open
     * other members' profiles.
     */
    GetGroupInfoResponse mGetGroupInfoResponse;

    public RedPacketSelectUserAdapter(Context context, List<GroupMember> data, boolean isCreator, boolean isManage) {
        mData = data;
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.mIsCreator = isCreator;
        this.mIsManage = isManage;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // Child views are looked up only for newly inflated rows; recycled rows reuse the
        // ViewHolder kept in the tag, so every view state below must be set again on each bind.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_select_user, parent, false);
            viewHolder.checkBox = convertView.findViewById(R.id.selected_cb);
            viewHolder.headAvatar = convertView.findViewById(R.id.head_icon_iv);
            viewHolder.displayName = convertView.findViewById(R.id.name);
            viewHolder.itemLl = convertView.findViewById(R.id.friend_ll);
            viewHolder.sf_tv=convertView.findViewById(R.id.sf_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final GroupMember member = mData.get(position);
        ShowImageUtils.showImageViewNormal(mContext,viewHolder.headAvatar, member.getPortraitUri().toString());
        // Role "0" and role "2" each get their own label and badge drawable, and any other role
        // gets the plain member label.
        if(mData.get(position).getRole().equals("0")){
            viewHolder.sf_tv.setText("群主");
            viewHolder.sf_tv.setBackground(mContext.getResources().getDrawable(R.drawable.sf_member));
        }else if(mData.get(position).getRole().equals("2")){
            viewHolder.sf_tv.setText("管理员");
            viewHolder.sf_tv.setBackground(mContext.getResources().getDrawable(R.drawable.sf_member1));
        }else {
            viewHolder.sf_tv.setText("群成员");
            viewHolder.sf_tv.setBackground(mContext.getResources().getDrawable(R.drawable.sf_member2));
        }

        final String displayName = mData.get(position).getDisplayName();
        viewHolder.displayName.setText(displayName);

        viewHolder.checkBox.setVisibility(View.VISIBLE);
        viewHolder.checkBox.setBackgroundResource(R.drawable.pictures_select_icon);
        viewHolder.checkBox.setEnabled(true);
        // The checked state comes from map rather than from the recycled CheckBox, so a row
        // scrolled back into view shows its own member's selection.
        viewHolder.checkBox.setChecked(map.containsKey(member.getUserId()));

        viewHolder.headAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                // Tapping your own avatar always opens PersonalActivity, whatever the group's
                // permissions.
                if(member.getUserId().equals(RongIM.getInstance().getCurrentUserId())){
                    intent.setClass(mContext, PersonalActivity.class);
                    intent.putExtra("targetId",member.getUserId());
                    mContext.startActivity(intent);
                }else{
                    // Other profiles open only for the creator, a manager, or when the loaded
                    // group info has view flag "0"; otherwise a toast is shown instead.
                    if(mIsCreator||mIsManage||(mGetGroupInfoResponse!=null&&mGetGroupInfoResponse.getResult()!=null&&mGetGroupInfoResponse.getResult().getViewFlag().equals("0"))){
                        if (friends == null) {
                            if (member.getUserId().equals(RongIM.getInstance().getCurrentUserId())) {
                                intent.setClass(mContext, PersonalActivity.class);
                                intent.putExtra("targetId", member.getUserId());
                                mContext.startActivity(intent);
                            } else {
                                // The fetch is asynchronous, so the screen opens from the callback
                                // once the friend list arrives.
                                SealUserInfoManager.getInstance().getFriends(new SealUserInfoManager.ResultCallback<List<Friend>>() {
                                    @Override
                                    public void onSuccess(List<Friend> friendList) {
                                        Intent intent1 = new Intent();
                                        // An empty or null result is not cached, so the next tap
                                        // fetches again.
                                        if (friendList != null && friendList.size() > 0)
                                            friends = friendList;
                                        boolean flag = false;
                                        if (friendList != null) {
                                            for (Friend friend:friendList) {
                                                if (friend.getUserId().equals(member.getUserId())) {
                                                    flag = true;
                                                    break;
                                                }
                                            }
                                            // A member found among the friends opens
                                            // FriendInfoActivity with group_grid set; anyone else,
                                            // or any member when the list is null, opens
                                            // GroupNotFriendActivity.
                                            if (flag) {
                                                intent1.setClass(mContext, FriendInfoActivity.class);
                                                intent1.putExtra("group_grid", true);
                                            } else {
                                                intent1.setClass(mContext, GroupNotFriendActivity.class);
                                            }
                                        } else {
                                            intent1.setClass(mContext, GroupNotFriendActivity.class);
                                        }
                                        intent1.putExtra("mIsCreator", mIsCreator);
                                        intent1.putExtra("mIsManage", mIsManage);
                                        intent1.putExtra("groupId",member.getGroupId());
                                        intent1.putExtra("targetId",member.getUserId());
                                        mContext.startActivity(intent1);
                                    }

                                    // A failed fetch opens no screen and shows nothing, so the tap
                                    // has no visible effect.
                                    @Override
                                    public void onError(String errString) {

                                    }
                                });

                            }
                        } else {
                            if (member.getUserId().equals(RongIM.getInstance().getCurrentUserId())) {
                                intent.setClass(mContext,PersonalActivity.class);
                                intent.putExtra("targetId",member.getUserId());
                                mContext.startActivity(intent);
                            } else {
                                boolean flag = false;
                                // With the cache filled, the friend check runs at once on the
                                // cached list with no fetch.
                                for (Friend friend:friends) {
                                    if (friend.getUserId().equals(member.getUserId())) {
                                        flag = true;
                                        break;
                                    }
                                }
                                if (flag) {
                                    intent.setClass(mContext,FriendInfoActivity.class);
                                    intent.putExtra("group_grid",true);
                                } else {
                                    intent.setClass(mContext,GroupNotFriendActivity.class);
                                }
                                intent.putExtra("groupId",member.getGroupId());
                                intent.putExtra("mIsCreator",mIsCreator);
                                intent.putExtra("mIsManage",mIsManage);
                                intent.putExtra("targetId",member.getUserId());
                                mContext.startActivity(intent);
                            }
                        }
                    }else{
                        ToastUtil.showShort(mContext,"当前群不允许互相查看群成员");
                    }
                }
            }
        });
        final String[] userIds = new String[]{member.getUserId()};

        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A CheckBox flips its state before calling the click listener, so isChecked is
                // already the new state: ticking adds the member and plays the pop, unticking
                // removes it.
                if (viewHolder.checkBox.isChecked()) {
                    map.put(userIds[0], member.getUserId());
                    addAnimation(viewHolder.checkBox);
                } else {
                    map.remove(userIds[0]);
                }

            }
        });

        return convertView;
    }

    /**
     * Scales the view on both axes at once from 0.5 up to 1.3 and back down to 1.0, stepping
     * through all 14 values within 150 ms.
     */
    private void addAnimation(View view) {
        float[] vaules = new float[]{0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f, 1.1f, 1.2f, 1.3f, 1.25f, 1.2f, 1.15f, 1.1f, 1.0f};
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(view, "scaleX", vaules),
                ObjectAnimator.ofFloat(view, "scaleY", vaules)
        );
        set.setDuration(150L);
        set.start();
    }

    /**
     * Returns the same list instance on every call, refilled from map in HashMap iteration order
     * rather than row order, so a list kept from an earlier call changes when this is called
     * again.
     */
    public ArrayList<String> getSelectedUser() {
        list.clear();
        Set<String> keys = map.keySet();
        for (String key : keys) {
            list.add(map.get(key));
        }
        return list;
    }

    @Override
    public long getHeaderId(int position) {
        if (mData.get(position).getRole().equals("0")||mData.get(position).getRole().equals("2")) {
            return "$".charAt(0);
        } else {
            return getLetter(mData.get(position).getDisplayName()).charAt(0);
        }
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = mInflater.inflate(R.layout.header, parent, false);
            // View.setAlpha exists only from API 11, hence the version check before making the
            // header slightly translucent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) convertView.setAlpha(0.85f);

            holder.text = convertView.findViewById(R.id.section_tv);
            convertView.setTag(holder);
        } else holder = (HeaderViewHolder) convertView.getTag();

        String displayName = mData.get(position).getDisplayName();

        // Owner and admin rows show one combined header label; all other rows show their pinyin
        // letter.
        if (mData.get(position).getRole().equals("0")||mData.get(position).getRole().equals("2")) {
            holder.text.setText("群组,管理员");
        } else {

            int section = getSectionForPosition(position);
            holder.text.setText(getLetter(displayName));

            if (position == getPositionForSection(section)) {
                holder.text.setText(getLetter(displayName));
            }
        }

        return convertView;
    }

    /**
     * Clamps the section into range first, e.g. with indices {0, 4, 9}, section 5 becomes 2 and
     * returns 9, and section -1 becomes 0 and returns 0.
     */
    public int getPositionForSection(int section) {
        if (mSectionIndices == null || mSectionIndices.length == 0) return 0;

        if (section >= mSectionIndices.length) section = mSectionIndices.length - 1;
        else if (section < 0) section = 0;

        return mSectionIndices[section];
    }

    @Override
    public int getSectionForPosition(int position) {
        // Scans for the first start greater than the position and returns the section before it,
        // e.g. position 5 with {0, 4, 9} returns 1; a position before the first start returns -1.
        if (mSectionIndices == null) return -1;

        for (int i = 0; i < mSectionIndices.length; i++) {
            if (position < mSectionIndices[i]) return i - 1;
        }
        return mSectionIndices.length - 1;
    }

    /**
     * Returns one past the matching section's start position, or -1 when no letter matches or no
     * sections are set.
     */
    public int getSectionForLetter(String letter) {
        if (mSectionIndices != null) {
            for (int i = 0; i < mSectionIndices.length; i++) {
                if (mSectionLetters[i].equals(letter)) {
                    return mSectionIndices[i] + 1;
                }
            }
        }
        return -1;
    }

    private String getLetter(String name) {

        // Joins the pinyin for Hanzi tokens with the raw text of any other tokens, then keeps only
        // the first character.
        ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(name);
        StringBuilder sb = new StringBuilder();
        if (tokens != null && tokens.size() > 0) {
            for (HanziToPinyin.Token token : tokens) {
                if (HanziToPinyin.Token.PINYIN == token.type) {
                    sb.append(token.target);
                } else {
                    sb.append(token.source);
                }
            }
        }
        // An empty name gives "" and a leading digit or symbol fails the A–Z test, so both end up
        // under "#".
        String pinyin = sb.length() == 0 ? "" : sb.toString().substring(0, 1).toUpperCase();
        if (pinyin.matches("[A-Z]")) { // 判断字符串是否是字母
            return pinyin.toUpperCase(); // 是字母则返回
        } else {
            return "#"; // 否则返回#号
        }
    }

    @Override
    public Object[] getSections() {
        return mSectionLetters;
    }

    private static class ViewHolder {
        TextView displayName;
        SelectableRoundedImageView headAvatar;
        CheckBox checkBox;
        RelativeLayout itemLl;
        TextView sf_tv;
    }

    private static class HeaderViewHolder {
        TextView text;
    }

    /**
     * Replaces the row list and redraws; selections in map are keyed by user id, so they carry
     * over to the new data.
     */
    public void setData(List<GroupMember> mDatas) {
        this.mData = mDatas;
        notifyDataSetChanged();
    }
    /**
     * Stores the group info without redrawing, which is enough because the view flag is read only
     * when an avatar is tapped.
     */
    public void setResponse(GetGroupInfoResponse getGroupInfoResponse) {
        this.mGetGroupInfoResponse = getGroupInfoResponse;
    }
}
