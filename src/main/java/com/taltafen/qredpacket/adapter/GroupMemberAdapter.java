/*
 * Binds a list of GroupMember rows into a sticky-header list, putting roles "0" and "2" together
 * under one '$' header and every other member under the upper-case first letter of their name's
 * pinyin. getHeaderId and getHeaderView both derive that letter through getLetter, while the
 * SectionIndexer methods map positions to sections and back through the parallel mSectionIndices
 * and mSectionLetters arrays. getView draws each member's avatar, a role badge and a marker on the
 * logged-in user's row. When the public show flag is on, it also draws a checkbox whose clicks
 * record members in map, which getSelectedUser reads back. Swipe-to-delete is enabled only on rows
 * the viewer may manage, and the delete button passes that row to the activity's listener.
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
import com.taltafen.qredpacket.GroupMemberActivity;
import com.taltafen.qredpacket.base.KTApplication;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.util.pinyin.HanziToPinyin;
import com.taltafen.qredpacket.view.SwipeLayoutConv;

import io.rong.imageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows are grouped by getHeaderId, and the adapter never sorts mData, so the order the list
 * arrives in decides where headers appear.
 */
public class GroupMemberAdapter extends BaseAdapter implements SectionIndexer,
        StickyListHeadersAdapter {
    /**
     * Backing rows; setData replaces this reference rather than copying into it.
     */
    private List<GroupMember> mData;
    private LayoutInflater mInflater;
    /**
     * mSectionLetters[i] is the letter of the section starting at mSectionIndices[i]; the indexer
     * methods index both arrays with the same i and scan the starts in ascending order.
     */
    private int[] mSectionIndices;
    private String[] mSectionLetters;
    private Context mContext;
    /**
     * Flags about the viewer, set once in the constructor; combined with each row's role they
     * decide which checkboxes and swipes are enabled.
     */
    boolean mIsCreator;
    boolean mIsManage;
    /**
     * Selection mode; it is read only in getView, so after changing it rows must be rebound
     * (notifyDataSetChanged or setData) to show or hide the checkboxes.
     */
    public boolean show = false;
    /**
     * Selected members keyed by user id, so ticking the same user twice keeps one entry; getView
     * restores each checkbox from it, so selections survive row recycling.
     */
    private Map<String, GroupMember> map = new HashMap<String, GroupMember>();
    /**
     * Reused result buffer for getSelectedUser.
     */
    ArrayList<GroupMember> list = new ArrayList<>();

    /**
     * Receives one-member lists from the swipe delete button.
     */
    GroupMemberActivity.OnMembersSelectedListener listener;

    public GroupMemberAdapter(Context context, List<GroupMember> data, boolean isManage, boolean isCreator, GroupMemberActivity.OnMembersSelectedListener listener) {
        mData = data;
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mIsCreator = isCreator;
        mIsManage = isManage;
        this.listener = listener;
    }

    private static class HeaderViewHolder {
        TextView text;
    }

    private static class ViewHolder {
        CheckBox checkBox;
        TextView displayName, sf_tv, me_tv,delete;
        SelectableRoundedImageView headAvatar;
        RelativeLayout itemLl;
        SwipeLayoutConv swipeLayout;

    }

    /**
     * Pops the view: 14 keyframes scale it from 0.5 up to 1.3 and settle back to 1.0 in 150 ms,
     * with X and Y played together so the view keeps its aspect.
     */
    private void addAnimation(View view) {
        float[] vaules = new float[]{0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f, 1.1f, 1.2f, 1.3f, 1.25f, 1.2f, 1.15f, 1.1f, 1.0f};
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", vaules), ObjectAnimator.ofFloat(view, "scaleY", vaules));
        set.setDuration(150L);
        set.start();
    }

    /**
     * Joins the HanziToPinyin tokens, using the pinyin target for PINYIN tokens and the original
     * source text for all others, then keeps the first character upper-cased. An empty result or a
     * first character outside A-Z becomes "#"; for example "bob" gives "B" and "3D" gives "#".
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
        // Rows with role "0" or "2" share the id of '$' (36), so they form one header group; other
        // rows use the char code of their letter, e.g. "B" gives 66 and "#" gives 35.
        if (mData.get(position).getRole().equals("0") || mData.get(position).getRole().equals("2")) {
            return ("$".charAt(0));
        } else {
            String character = getLetter(mData.get(position).getDisplayName());
            return (character.charAt(0));
        }
    }

    /**
     * Header views are recycled through HeaderViewHolder; the text is the getLetter key for
     * ordinary members and one fixed combined label for roles "0" and "2", matching the groups
     * getHeaderId forms.
     */
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        String character;
        HeaderViewHolder holder;
        GroupMember groupMember = mData.get(position);

        if (null == convertView) {
            holder = new HeaderViewHolder();
            convertView = mInflater.inflate(R.layout.header, parent, false);
            // setAlpha exists only from API 11, so on older devices the header stays opaque.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                convertView.setAlpha(0.85f);
            }
            holder.text = convertView.findViewById(R.id.section_tv);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        character = mData.get(position).getDisplayName();
        if (!groupMember.getRole().equals("0") && !groupMember.getRole().equals("2")) {
            int section = getSectionForPosition(position);
            holder.text.setText(getLetter(character));

            if (position == getPositionForSection(section)) {
                String character1 = mData.get(position).getDisplayName();
                holder.text.setText(getLetter(character1));
            }
        } else {
            // One label serves both roles because getHeaderId gives them the same id.
            holder.text.setText("群组,管理员");
        }


        return convertView;
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever setData supplies a reordered list.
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
     * Returns the start position of the section with this letter plus one, e.g. letters {"A","B"}
     * starting at {0,4} give 5 for "B"; it returns -1 when the letter is absent or no sections
     * exist.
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
        // Returns the last section whose start is not after position: with starts {0,3,7},
        // position 5 stops at 7 and returns 1, and position 8 falls through to 2. A position
        // before the first start, or no array at all, gives -1.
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
        // Returns the array itself, so callers share it with the adapter.
        return mSectionLetters;
    }

    /**
     * Refills the shared list from map in HashMap order, not list order; every call returns the
     * same instance, so a later call clears and refills what an earlier caller holds.
     */
    public ArrayList<GroupMember> getSelectedUser() {
        list.clear();
        for (String key : map.keySet()) {
            list.add(map.get(key));
        }
        return list;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // The holder caches view lookups; several ids come from the io.rong.sight and
        // io.rong.callkit R classes, so item_contact1 must contain views with those ids.
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_contact1, parent, false);
            viewHolder.checkBox = convertView.findViewById(R.id.selected_cb);
            viewHolder.headAvatar = convertView.findViewById(R.id.head_icon_iv);
            viewHolder.displayName = convertView.findViewById(io.rong.sight.R.id.name);
            viewHolder.itemLl = convertView.findViewById(R.id.friend_ll);
            viewHolder.sf_tv = convertView.findViewById(R.id.sf_tv);
            viewHolder.me_tv = convertView.findViewById(R.id.me_tv);
            viewHolder.swipeLayout = convertView.findViewById(io.rong.callkit.R.id.swp_layout);
            viewHolder.delete = convertView.findViewById(io.rong.callkit.R.id.tv_delete);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Each member needs a non-null portrait Uri, since toString is called on it directly.
        ImageLoader.getInstance().displayImage(mData.get(position).getPortraitUri().toString(), viewHolder.headAvatar, KTApplication.getOptions());
        // Role badge: "0" gets the 群主 label, "2" gets 管理员, and any other value gets 群成员, each with
        // its own background drawable.
        if (mData.get(position).getRole().equals("0")) {
            viewHolder.sf_tv.setText("群主");
            viewHolder.sf_tv.setBackground(mContext.getResources().getDrawable(R.drawable.sf_member));
        } else if (mData.get(position).getRole().equals("2")) {
            viewHolder.sf_tv.setText("管理员");
            viewHolder.sf_tv.setBackground(mContext.getResources().getDrawable(R.drawable.sf_member1));
        } else {
            viewHolder.sf_tv.setText("群成员");
            viewHolder.sf_tv.setBackground(mContext.getResources().getDrawable(R.drawable.sf_member2));
        }
        // Marks the logged-in user's row, using the id from UserCahe; the same comparison keeps
        // this user out of selection and swipe below.
        if (mData.get(position).getUserId().equals(UserCahe.getInstance().getUser().getU_id())) {
            viewHolder.me_tv.setVisibility(View.VISIBLE);
        } else {
            viewHolder.me_tv.setVisibility(View.GONE);
        }
        String character = mData.get(position)
                .getDisplayName();
        viewHolder.displayName.setText(character);
        // Each branch sets every checkbox state, because the row view may be recycled from a
        // different member; the checked state comes from map, not from the view.
        if (show) {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            viewHolder.checkBox.setChecked(map.containsKey(mData.get(position).getUserId()));

            // Only a viewer flagged as creator or manager can select, and only rows with role "1"
            // that are not their own; every other case shows already_check with the box disabled.
            // itemLl is disabled in every case, so only the box itself takes taps.
            if (mIsCreator || mIsManage) {
                //群主或管理员
                if (mData.get(position).getRole().equals("1") && !(mData.get(position).getUserId().equals(UserCahe.getInstance().getUser().getU_id()))) {
                    viewHolder.checkBox.setBackgroundResource(R.drawable.pictures_select_icon);
                    viewHolder.itemLl.setEnabled(false);
                    viewHolder.checkBox.setEnabled(true);
                } else if (mData.get(position).getRole().equals("1") && mIsCreator && !(mData.get(position).getUserId().equals(UserCahe.getInstance().getUser().getU_id()))) {
                    viewHolder.checkBox.setBackgroundResource(R.drawable.pictures_select_icon);
                    viewHolder.itemLl.setEnabled(false);
                    viewHolder.checkBox.setEnabled(true);
                } else if (mData.get(position).getRole().equals("0") && !(mData.get(position).getUserId().equals(UserCahe.getInstance().getUser().getU_id()))) {
                    viewHolder.checkBox.setBackgroundResource(R.drawable.already_check);
                    viewHolder.itemLl.setEnabled(false);
                    viewHolder.checkBox.setEnabled(false);
                } else {
                    viewHolder.checkBox.setBackgroundResource(R.drawable.already_check);
                    viewHolder.itemLl.setEnabled(false);
                    viewHolder.checkBox.setEnabled(false);
                }
            } else {
                viewHolder.checkBox.setBackgroundResource(R.drawable.already_check);
                viewHolder.itemLl.setEnabled(false);
                viewHolder.checkBox.setEnabled(false);
            }

        } else
            viewHolder.checkBox.setVisibility(View.GONE);

        // The id is captured for the click listener; a new listener is set on each bind and
        // replaces the previous member's, so taps act on this position.
        final String[] uid = {mData.get(position).getUserId()};
        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs after the click has toggled the box, so isChecked is the new state: checked
                // adds this member to map and plays the pop, unchecked removes it.
                if (viewHolder.checkBox.isChecked()) {
                    map.put(uid[0], mData.get(position));
                    addAnimation(viewHolder.checkBox);
                } else {

                    map.remove(uid[0]);
                }
            }
        });

        // For a creator or manager, rows with role "1" other than their own can swipe, and rows
        // with role "2" can swipe only when the viewer is the creator; role "0" rows, the viewer's
        // own row and all rows for other viewers cannot.
        if (mIsCreator || mIsManage) {
            //群主或管理员
            if (mData.get(position).getRole().equals("1") && !(mData.get(position).getUserId().equals(UserCahe.getInstance().getUser().getU_id()))) {
                viewHolder.swipeLayout.setSwipeEnabled(true);
            } else if (mData.get(position).getRole().equals("2") && mIsCreator && !(mData.get(position).getUserId().equals(UserCahe.getInstance().getUser().getU_id()))) {
                viewHolder.swipeLayout.setSwipeEnabled(true);
            } else if (mData.get(position).getRole().equals("0") && !(mData.get(position).getUserId().equals(UserCahe.getInstance().getUser().getU_id()))) {
                viewHolder.swipeLayout.setSwipeEnabled(false);
            } else {
                viewHolder.swipeLayout.setSwipeEnabled(false);
            }
        } else {
            viewHolder.swipeLayout.setSwipeEnabled(false);
        }


        // The delete handler is installed once the row has finished opening and sends a one-member
        // list for this position to the listener; the other callbacks do nothing.
        viewHolder.swipeLayout.addSwipeListener(new SwipeLayoutConv.SwipeListener() {
            @Override
            public void onStartOpen(SwipeLayoutConv layout) {

            }

            @Override
            public void onOpen(final SwipeLayoutConv layout) {
                viewHolder.delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ArrayList<GroupMember> list1=new ArrayList<>();
                        list1.add(mData.get(position));
                        listener.onMembersSelected(list1);
                    }
                });
            }

            @Override
            public void onStartClose(SwipeLayoutConv layout) {

            }

            @Override
            public void onClose(SwipeLayoutConv layout) {

            }

            @Override
            public void onUpdate(SwipeLayoutConv layout, int leftOffset, int topOffset) {

            }

            @Override
            public void onHandRelease(SwipeLayoutConv layout, float xvel, float yvel) {

            }


        });
        return convertView;
    }


    /**
     * Swaps in the new list by reference and triggers a rebind; the section arrays are left as
     * they were.
     */
    public void setData(List<GroupMember> list) {
        mData = list;
        notifyDataSetChanged();
    }
}
