/*
 * Lists group members under sticky headers keyed by the upper-case first letter of each display
 * name's pinyin, using the same getLetter key for both the header id and the header text. The
 * SectionIndexer methods translate between positions and sections through the parallel
 * mSectionIndices and mSectionLetters arrays. getView draws the avatar, a role badge and a marker
 * on the logged-in user's row. When the public show flag is set, it also draws a checkbox on every
 * row except the viewer's own. Ticking a box stores that user id in map, and getSelectedUser
 * copies the ids out as a list.
 */
package com.taltafen.qredpacket.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.rongcloud.im.db.GroupMember;
import cn.rongcloud.im.server.widget.SelectableRoundedImageView;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.taltafen.haihai.R;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.util.ShowImageUtils;
import com.taltafen.qredpacket.util.pinyin.HanziToPinyin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * There is no role grouping here: owners and admins are grouped by letter like everyone else, in
 * the order mData already has.
 */
public class GroupMemberAdapter1 extends BaseAdapter implements SectionIndexer,
        StickyListHeadersAdapter {
    private List<GroupMember> mData;
    private LayoutInflater mInflater;
    private int[] mSectionIndices;
    private String[] mSectionLetters;
    private Context mContext;
    /**
     * Read only in getView, so rows need a rebind after it changes.
     */
    public boolean show = false;
    /**
     * Selected user ids, each stored as both key and value, so duplicates collapse; getView
     * restores each box from it, which keeps ticks across row recycling.
     */
    private Map<String, String> map = new HashMap<String, String>();
    /**
     * Reused result buffer for getSelectedUser.
     */
    ArrayList<String> list = new ArrayList<>();

    public GroupMemberAdapter1(Context context, List<GroupMember> data) {
        mData = data;
        mContext = context;
        mInflater = LayoutInflater.from(mContext);

    }

    private static class HeaderViewHolder {
        TextView text;
    }

    private static class ViewHolder {
        CheckBox checkBox;
        TextView displayName,me_tv,sf_tv;
        SelectableRoundedImageView headAvatar;
        RelativeLayout itemLl;
    }

    /**
     * The same pop as elsewhere: 14 keyframes scale both axes from 0.5 up to 1.3 and back to 1.0
     * within 150 ms.
     */
    private void addAnimation(View view) {
        float[] vaules = new float[]{0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f, 1.1f, 1.2f, 1.3f, 1.25f, 1.2f, 1.15f, 1.1f, 1.0f};
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", vaules), ObjectAnimator.ofFloat(view, "scaleY", vaules));
        set.setDuration(150L);
        set.start();
    }
    /**
     * Uses the pinyin target for PINYIN tokens and the source text for the rest, keeping the first
     * character upper-cased; no tokens, or a first character outside A-Z, gives "#", e.g. "amy"
     * gives "A".
     */
    private String getLetter(String character){
        ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(character);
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

        String str;
        if (sb.length() == 0){
            str = "#";
        }else {
            String pinyin = sb.toString();
            str = pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (str.matches("[A-Z]")) {
            } else {
                str = "#";
            }
        }

        return str;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public long getHeaderId(int position) {

        // The id is the char code of the key, e.g. "A" gives 65 and "#" gives 35, so consecutive
        // rows with the same letter share one header.
        return getLetter(mData.get(position).getDisplayName()).charAt(0);

    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        String character;
        HeaderViewHolder holder;
        if (null == convertView) {
            holder = new HeaderViewHolder();
            convertView = mInflater.inflate(R.layout.header, parent, false);
            // setAlpha exists only from API 11, so older devices keep the header opaque.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                convertView.setAlpha(0.85f);
            }
            holder.text = convertView.findViewById(R.id.section_tv);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        // The header text is the getLetter key of this row, the same value getHeaderId used.
        character = mData.get(position).getDisplayName();
        int section = getSectionForPosition(position);
        holder.text.setText(getLetter(character));

        if (position == getPositionForSection(section)) {
            String character1 = mData.get(position).getDisplayName();
            holder.text.setText(getLetter(character1));
        }

        return convertView;
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Clamps out-of-range indexes to the first or last section, e.g. with three sections index 7
     * reads mSectionIndices[2]; with no sections it returns 0.
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        if (mSectionIndices == null || mSectionIndices.length == 0) {
            return 0;
        }

        if (sectionIndex >= mSectionIndices.length) {
            sectionIndex = mSectionIndices.length - 1;
        } else if (sectionIndex < 0) {
            sectionIndex = 0;
        }

        return mSectionIndices[sectionIndex];
    }

    /**
     * Returns the matching section's start plus one, e.g. letters {"A","B"} starting at {0,4} give
     * 5 for "B"; it returns -1 if the letter is absent or there are no sections.
     */
    public int getSectionForLetter(String letter) {
        int value = -1;
        if (mSectionIndices != null) {
            for (int i = 0; i < mSectionIndices.length; i++) {
                if (mSectionLetters[i].equals(letter)) {
                    value = mSectionIndices[i];
                    value += 1;
                    break;
                }

            }
        }

        return value;
    }

    /**
     * 获取某个位置的首字母的位置
     */
    @Override
    public int getSectionForPosition(int position) {
        // Returns the last section whose start is not after position, e.g. with starts {0,3,7}
        // position 5 gives 1 and position 8 gives 2; a null array, or a position before the first
        // start, gives -1.
        if (mSectionIndices == null) {
            return -1;
        }

        for (int i = 0; i < mSectionIndices.length; i++) {
            if (position < mSectionIndices[i]) {
                return i - 1;
            }
        }

        return mSectionIndices.length - 1;
    }

    /**
     * 返回所有的首字母数组
     */
    @Override
    public Object[] getSections() {
        // Returns the array itself, not a copy.
        return mSectionLetters;
    }

    /**
     * Refills the shared list with the selected ids in HashMap order; each call returns the same
     * instance, so a later call changes what an earlier caller holds.
     */
    public ArrayList<String> getSelectedUser(){
        list.clear();
        for (String key : map.keySet()) {
            list.add(map.get(key));
        }
        return list;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (null == convertView) {
            viewHolder = new ViewHolder();
            // Uses its own row layout, item_contact11, which has no swipe or delete views.
            convertView = mInflater.inflate(R.layout.item_contact11, parent, false);
            viewHolder.checkBox = convertView.findViewById(R.id.selected_cb);
            viewHolder.headAvatar = convertView.findViewById(R.id.head_icon_iv);
            viewHolder.displayName = convertView.findViewById(io.rong.sight.R.id.name);
            viewHolder.itemLl = convertView.findViewById(R.id.friend_ll);
            viewHolder.sf_tv = convertView.findViewById(R.id.sf_tv);
            viewHolder.me_tv = convertView.findViewById(R.id.me_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final GroupMember userInfo = mData.get(position);
        // Each member needs a non-null portrait Uri, since toString is called on it.
        ShowImageUtils.showImageViewNormal(mContext,viewHolder.headAvatar,userInfo.getPortraitUri().toString());
        // Role "1" gets the 群成员 label, "2" gets 管理员, and any other value gets 群主, each with its
        // own background.
        if (mData.get(position).getRole().equals("1")){
            viewHolder.sf_tv.setText("群成员");
            viewHolder.sf_tv.setBackground(mContext.getResources().getDrawable(R.drawable.sf_member));
        }else if (mData.get(position).getRole().equals("2")){
            viewHolder.sf_tv.setText("管理员");
            viewHolder.sf_tv.setBackground(mContext.getResources().getDrawable(R.drawable.sf_member1));
        }else {
            viewHolder.sf_tv.setText("群主");
            viewHolder.sf_tv.setBackground(mContext.getResources().getDrawable(R.drawable.sf_member2));
        }

        // Shows the marker only on the row whose id matches the user in UserCahe.
        if (userInfo.getUserId().equals(UserCahe.getInstance().getUser().getU_id())) {
            viewHolder.me_tv.setVisibility(View.VISIBLE);
        } else {
            viewHolder.me_tv.setVisibility(View.GONE);
        }
        String character = mData.get(position)
                .getDisplayName();
        viewHolder.displayName.setText(character);
        // The checked state is restored from map before visibility is decided, even outside
        // selection mode, so a recycled view never carries another member's tick.
        viewHolder.checkBox.setChecked(map.containsKey(userInfo.getUserId()));
        if (show) {
            viewHolder.checkBox.setVisibility(View.VISIBLE);

            // Only the viewer's own row is locked with already_check; any other member, whatever
            // the role, can be ticked. itemLl stays disabled so only the box takes taps.
            if  (userInfo.getUserId().equals(UserCahe.getInstance().getUser().getU_id())) {
                viewHolder.checkBox.setBackgroundResource(R.drawable.already_check);
                viewHolder.itemLl.setEnabled(false);
                viewHolder.checkBox.setEnabled(false);
            } else {
                viewHolder.checkBox.setBackgroundResource(R.drawable.pictures_select_icon);
                viewHolder.itemLl.setEnabled(false);
                viewHolder.checkBox.setEnabled(true);
            }
        } else
            viewHolder.checkBox.setVisibility(View.GONE);

        // The id is captured for the listener; a new listener is set on each bind, replacing the
        // one from the row's previous member.
        final String[] uid = {userInfo.getUserId()};
        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs after the click has toggled the box, so checked stores the id and plays the
                // pop, and unchecked removes it.
                if (viewHolder.checkBox.isChecked()) {
                    map.put(uid[0], userInfo.getUserId());
                    addAnimation(viewHolder.checkBox);
                } else {

                    map.remove(uid[0]);
                }
            }
        });
        return convertView;
    }

    /**
     * Replaces the list by reference and triggers a rebind; the section arrays are not rebuilt.
     */
    public void setData(List<GroupMember> list) {
        mData = list;
        notifyDataSetChanged();
    }
}
