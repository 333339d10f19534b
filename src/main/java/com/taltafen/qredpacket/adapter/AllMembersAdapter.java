/*
 * Backs the member list of MembersInChatActivity: each row shows a portrait, the
 * search-highlighted name and a letter header, and in delete mode a checkbox for members who may
 * be selected. Checking a box records the member in mSelectedList and, keyed by user id, in map.
 * The map feeds the strip of selected members (mGroupAdapter in mGridView inside
 * mHorizontalScrollView), the tv_selNum count and the restored check state. Tapping a row picks a
 * profile screen from three things: whether the member is the current user, whether viewing is
 * allowed, and whether the member is a friend. Section lookups use the first letter of the display
 * name's pinyin, with '#' for anything else.
 */
package com.taltafen.qredpacket.adapter;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.db.Friend;
import cn.rongcloud.im.db.GroupMember;
import cn.rongcloud.im.server.response.GetGroupInfoResponse;
import cn.rongcloud.im.server.widget.SelectableRoundedImageView;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.FriendInfoActivity;
import com.taltafen.qredpacket.GroupNotFriendActivity;
import com.taltafen.qredpacket.MembersInChatActivity;
import com.taltafen.qredpacket.PersonalActivity;
import com.taltafen.qredpacket.pickerimage.utils.StringUtils2;
import com.taltafen.qredpacket.util.ShowImageUtils;
import com.taltafen.qredpacket.util.ToastUtil;
import com.taltafen.qredpacket.util.ViewHolder;
import com.taltafen.qredpacket.util.pinyin.HanziToPinyin;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AllMembersAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, SectionIndexer {

    private MembersInChatActivity mContext;

    /**
     * When false, every checkbox is hidden and only row taps do anything.
     */
    private boolean mIsDeleteMode;
    /**
     * mIsCreator also lets role "2" rows be checked in delete mode. Either flag allows profiles to
     * be opened on tap, and both are passed as extras to the opened screen.
     */
    private boolean mIsCreator, mIsManage;
    private String mGroupId;
    private Dialog mDialog;
    private Dialog mLoadingDialog;
    /**
     * Rows on screen, replaced as a whole by updateListView.
     */
    private List<MembersInChatActivity.SearchResult2> mMemberList = new ArrayList<>();
    /**
     * Selection kept in click order and returned by getSelectedList; only the checkbox listener
     * and setOnCheck add to it or remove from it.
     */
    private List<GroupMember> mSelectedList = new ArrayList<>();
    /**
     * Positions toggled through setOnCheck and cleared when the list is replaced; nothing in this
     * adapter reads it.
     */
    private SparseBooleanArray mSelectMap = new SparseBooleanArray();
    private MembersInChatActivity.SelectedMembersAdapter mGroupAdapter;
    private HorizontalScrollView mHorizontalScrollView;
    private GridView mGridView;
    /**
     * Selection keyed by user id, so one id fills at most one slot; the strip, the count label and
     * the check state restored in getView all read from here.
     */
    private Map<String, GroupMember> map = new HashMap<>();
    /**
     * Set through setResponse; its viewFlag decides whether members who are neither creator nor
     * manager may open profiles.
     */
    GetGroupInfoResponse mGetGroupInfoResponse;
    /**
     * Stays null until the first fetch in onItemClick that returns a non-empty friend list; later
     * taps reuse that list.
     */
    List<Friend> friends = null;
    private TextView selectNum;

    /**
     * Keeps references, not copies, so memberList becomes the adapter's live data; selectNum must
     * exist in the activity's layout.
     */
    public AllMembersAdapter(MembersInChatActivity context, List<MembersInChatActivity.SearchResult2> memberList, boolean isDeleteMode, boolean isCreator, String groupId, HorizontalScrollView horizontalScrollView, final GridView gridview, MembersInChatActivity.SelectedMembersAdapter adapter, boolean isManager) {
        mContext = context;
        mMemberList = memberList;
        mIsDeleteMode = isDeleteMode;
        mIsCreator = isCreator;
        mIsManage = isManager;
        mGroupId = groupId;
        mGridView = gridview;
        mHorizontalScrollView = horizontalScrollView;
        mGroupAdapter = adapter;
        selectNum = context.findViewById(R.id.tv_selNum);
    }

    @Override
    public int getCount() {
        return mMemberList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, final View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // Inflated without a parent, so the root layout_ attributes of item_all_member are not
            // applied.
            view = LayoutInflater.from(mContext).inflate(R.layout.item_all_member, null);
        }
        SelectableRoundedImageView imageView = ViewHolder.get(view, R.id.icon_iv);
        TextView txtTitle = ViewHolder.get(view, R.id.name);
        final CheckBox checkBox = ViewHolder.get(view, R.id.check_box_cb);
        TextView tvLetter = ViewHolder.get(view, R.id.catalog);
        MembersInChatActivity.SearchResult2 result = mMemberList.get(position);
        final GroupMember userInfo = result.member;

        final String userID = userInfo.getUserId();

        // A header shows only on the first row of its section. getSectionForPosition gives the
        // row's initial as a char code, and getPositionForSection scans from the top for the first
        // row with that initial. For rows "An", "Bo", "Bai", headers show at 0 and 1 but not at 2.
        if(position == getPositionForSection(getSectionForPosition(position))){
            tvLetter.setVisibility(View.VISIBLE);
            // getLetter yields a single A-Z or '#'. A letter passes the regex and stays upper
            // case, while '#' fails it and is set to "#" again.
            String catalog = "" + getLetter(userInfo.getDisplayName()).charAt(0);
            if (!TextUtils.isEmpty(catalog)) {
                if (!isLetterDigitOrChinese(catalog)) {
                    catalog = "#";
                } else {
                    catalog = String.valueOf(catalog.toUpperCase().charAt(0));
                }
            }
            tvLetter.setText(catalog);
        }else{
            tvLetter.setVisibility(View.GONE);
        }

        // Role "0" gets an INVISIBLE checkbox that still takes its space; role "2" is checkable
        // only by the creator; every other role is checkable.
        if (mIsDeleteMode) {
            if (userInfo.getRole().equals("0")) {
                checkBox.setVisibility(View.INVISIBLE);
            } else if(userInfo.getRole().equals("2")){
                if(mIsCreator){
                    checkBox.setVisibility(View.VISIBLE);
                }else{
                    checkBox.setVisibility(View.INVISIBLE);
                }
            } else{
                checkBox.setVisibility(View.VISIBLE);
            }
            // Set again on every bind, so a recycled row's box acts on the member it now shows.
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click has already toggled the box, so isChecked true means the member
                    // was just selected.
                    if (checkBox.isChecked()) {
                        mSelectedList.add(userInfo);
                        map.put(userID, userInfo);
                        addAnimation(checkBox);
                        if (mGroupAdapter != null) {
                            mGroupAdapter.setMembers(getSelectedUser());
                            notifySelectAreaDataSetChanged();
                        }
                    } else {
                        mSelectedList.remove(userInfo);
                        map.remove(userID);
                        if (mGroupAdapter != null) {
                            mGroupAdapter.setMembers(getSelectedUser());
                            notifySelectAreaDataSetChanged();
                        }
                    }
                    // Shows the number of distinct selected ids, e.g. "(3)", or nothing when map
                    // is empty.
                    if(map.size()>0){
                        selectNum.setText("("+map.size()+")");
                    }else{
                        selectNum.setText("");
                    }
                }
            });

            // Restore the check state from the current selection
            ArrayList<GroupMember> members = getSelectedUser();
            // The check state must be set on every bind because a recycled CheckBox keeps its old
            // state; membership is tested with contains on the map's values.
            if(members.size()>0){
                if(members.contains(userInfo)){
                    checkBox.setChecked(true);
                } else{
                    checkBox.setChecked(false);
                }
            } else{
                checkBox.setChecked(false);
            }
        } else {
            checkBox.setVisibility(View.GONE);
        }

        // The strip's listener is set again on each bind. A tap removes the member at that index
        // in getSelectedUser's order, then refreshes the strip and this list so the matching
        // checkbox clears.
        if (mGridView != null) {
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ArrayList<GroupMember> members = getSelectedUser();
                    map.remove(members.get(position).getUserId());
                    if (mGroupAdapter != null) {
                        mGroupAdapter.setMembers(getSelectedUser());
                        notifySelectAreaDataSetChanged();
                    }
                    notifyDataSetChanged();
                }
            });
        }
        ShowImageUtils.showImageViewNormal(mContext, imageView, userInfo.getPortraitUri()
                .toString());
        // Shows the search result's highlighted text; the header above still comes from the plain
        // display name.
        txtTitle.setText(result.highlightedName);
        return view;
    }

    /**
     * Returns the live list, so changes made by a caller change this adapter's selection.
     */
    public List<GroupMember> getSelectedList() {
        Log.d("AllMembersAdapter", "SelectedList: " + mSelectedList.toString());
        return mSelectedList;
    }

    public void setResponse(GetGroupInfoResponse mResponse){
        mGetGroupInfoResponse = mResponse;
    }

    /**
     * Shared buffer: every getSelectedUser call clears and refills it, so a list returned earlier
     * changes on the next call. Its order follows HashMap iteration, not the order of selection.
     */
    ArrayList<GroupMember> list = new ArrayList<>();
    public ArrayList<GroupMember> getSelectedUser() {
        list.clear();
        for (String key : map.keySet()) {
            list.add(map.get(key));
        }
        return list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final GroupMember userInfo = mMemberList.get(position).member;
        final Intent intent = new Intent();
        // The current user always opens PersonalActivity, whatever the permissions.
        if(userInfo.getUserId().equals(RongIM.getInstance().getCurrentUserId())){
            intent.setClass(mContext, PersonalActivity.class);
            intent.putExtra("targetId",userInfo.getUserId());
            mContext.startActivity(intent);
        }else{
            // Others open only for creator or manager, or when the group result's viewFlag is "0";
            // otherwise a short toast is shown and nothing opens.
            if(mIsCreator||mIsManage||(mGetGroupInfoResponse!=null&&mGetGroupInfoResponse.getResult()!=null&&mGetGroupInfoResponse.getResult().getViewFlag().equals("0"))){
                // With friends cached, a friend opens FriendInfoActivity with group_grid set; a
                // non-friend opens GroupNotFriendActivity when mGroupId is non-empty. In both
                // cases the group id, both flags and targetId are attached.
                if(friends!=null){
                    if(!userInfo.getUserId().equals(RongIM.getInstance().getCurrentUserId())){
                        boolean isContain = false;
                        for (Friend friend:friends){
                            if(friend.getUserId().equals(userInfo.getUserId())){
                                isContain = true;
                                break;
                            }
                        }
                        if(isContain){
                            intent.setClass(mContext, FriendInfoActivity.class);
                            intent.putExtra("group_grid",true);
                        }else{
                            if(!StringUtils2.isEmpty(mGroupId)) {
                                intent.setClass(mContext, GroupNotFriendActivity.class);
                            }
                        }
                        intent.putExtra("groupId",mGroupId);
                        intent.putExtra("mIsCreator", mIsCreator);
                        intent.putExtra("mIsManage", mIsManage);
                        intent.putExtra("targetId",userInfo.getUserId());
                        mContext.startActivity(intent);
                    }else{
                        intent.setClass(mContext, PersonalActivity.class);
                        intent.putExtra("targetId",userInfo.getUserId());
                        mContext.startActivity(intent);
                    }

                }else{
                    if(userInfo.getUserId().equals(RongIM.getInstance().getCurrentUserId())){
                        intent.setClass(mContext, PersonalActivity.class);
                        intent.putExtra("targetId",userInfo.getUserId());
                        mContext.startActivity(intent);
                    }else{
                        // With no cache, friends are fetched asynchronously and the screen is
                        // chosen in the callback. A null or empty result goes straight to
                        // GroupNotFriendActivity and is not cached, so the next tap fetches again.
                        // onError is empty, so a failed fetch opens nothing.
                        SealUserInfoManager.getInstance().getFriends(new SealUserInfoManager.ResultCallback<List<Friend>>() {
                            @Override
                            public void onSuccess(List<Friend> friendList) {
                                Intent intent2 = new Intent();
                                if(friendList!=null&&friendList.size()>0){
                                    friends = friendList;
                                    boolean isContain = false;
                                    for (Friend friend:friendList){
                                        if(friend.getUserId().equals(userInfo.getUserId())){
                                            isContain = true;
                                            break;
                                        }
                                    }
                                    if(isContain){
                                        intent2.setClass(mContext, FriendInfoActivity.class);
                                        intent2.putExtra("group_grid",true);
                                    }else{
                                        if(!StringUtils2.isEmpty(mGroupId)) {
                                            intent2.setClass(mContext, GroupNotFriendActivity.class);
                                        }
                                    }
                                }else{
                                    intent2.setClass(mContext, GroupNotFriendActivity.class);
                                }
                                intent2.putExtra("mIsCreator", mIsCreator);
                                intent2.putExtra("mIsManage", mIsManage);
                                intent2.putExtra("groupId",mGroupId);
                                intent2.putExtra("targetId",userInfo.getUserId());
                                mContext.startActivity(intent2);
                            }

                            @Override
                            public void onError(String errString) {

                            }
                        });
                    }

                }
            } else{
                ToastUtil.showShort(mContext,"当前群不允许互相查看群成员");
            }

        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Always returns true, consuming the long press so that no click is delivered after it.
        if (mIsCreator && !mIsDeleteMode) {
            if (position != 0) {
            }
        }
        return true;
    }

    /**
     * Toggles the member at this position in mSelectedList and mSelectMap but leaves map alone, so
     * the strip, the count label and the restored check state do not change.
     */
    public void setOnCheck(int position) {
        GroupMember friend = mMemberList.get(position).member;
        if (mSelectedList.contains(friend)) {
            mSelectedList.remove(friend);
            mSelectMap.delete(position);
        } else {
            mSelectedList.add(friend);
            mSelectMap.put(position, true);
        }

        notifyDataSetChanged();
    }

    private void addAnimation(View view) {
        // Fourteen keyframes grow the box from half size to 1.3 and settle it back at 1.0 on both
        // axes over 150 ms.
        float[] vaules = new float[]{0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f, 1.1f, 1.2f, 1.3f, 1.25f, 1.2f, 1.15f, 1.1f, 1.0f};
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", vaules),
                ObjectAnimator.ofFloat(view, "scaleY", vaules));
        set.setDuration(150);
        set.start();
    }

    public void updateListView(List<MembersInChatActivity.SearchResult2> memberList) {
        // Positions in mSelectMap refer to the old list, so they are dropped. map and
        // mSelectedList are keyed by member and survive filtering, letting getView restore the
        // checks.
        mSelectMap.clear();
        mMemberList = memberList;
        notifyDataSetChanged();
    }

    private void notifySelectAreaDataSetChanged() {
        // Each strip cell is 46dp in pixels, and the grid is one row with one column per member.
        // For example, 3 selected at density 2.0 gives 92 px cells and a grid 276 px wide.
        int paddingInPix = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46, mContext.getResources().getDisplayMetrics()));
        ViewGroup.LayoutParams params = mGridView.getLayoutParams();
        params.width = getSelectedUser().size() * paddingInPix;
        params.height = paddingInPix;
        mGridView.setLayoutParams(params);
        mGridView.setNumColumns(getSelectedUser().size());
        try {
            final int x = params.width;
            final int y = params.height;
            // Posted to this thread's looper so it runs after the new layout params are set.
            // Scrolling to the full width is clamped by the scroll view to its end, which brings
            // the newest member into view.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    mHorizontalScrollView.scrollTo(x, y);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Callers call this only after checking that mGroupAdapter is non-null.
        mGroupAdapter.notifyDataSetChanged();
    }

    /**
     * Builds a string from the name's tokens, using the pinyin for converted tokens and the source
     * text for the rest. It keeps the first character in upper case if it is A-Z and returns '#'
     * otherwise. So "3am" gives "#", and a null or empty token list also gives "#".
     */
    private String getLetter(String key) {
        String letter = "";
        ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(key);
        StringBuilder sb = new StringBuilder();
        if (tokens != null && tokens.size() > 0) {
            for (HanziToPinyin.Token token : tokens) {
                // type 2: token converted to pinyin
                if (token.type == HanziToPinyin.Token.PINYIN) {
                    sb.append(token.target);
                } else {
                    sb.append(token.source);
                }
            }
            //必须 有 有效的 数据，sb不为空。
            if (sb.length() != 0) {
                //提取首字母
                letter = sb.toString().substring(0, 1).toUpperCase();
                //是否还是 英文字母
                if (letter.matches("[A-Z]")) {
                    letter = letter.toUpperCase();
                } else {
                    letter = "#";
                }
            } else {
                letter = "#";
            }
        } else {
            letter = "#";
        }
        return letter;
    }

    private boolean isLetterDigitOrChinese(String str) {
        // Matches one or more letters, digits, '-', '?' or CJK ideographs in U+4E00 to U+9FA5.
        String regex = "^[-?a-z0-9A-Z\u4e00-\u9fa5]+$";
        return str.matches(regex);
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        for(int i = 0; i < getCount(); i++){
            char c = getLetter(mMemberList.get(i).member.getDisplayName()).charAt(0);
            if(c == sectionIndex){
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the initial as an int char code, e.g. 35 for '#', which matches the index
        // getPositionForSection expects.
        return getLetter(mMemberList.get(position).member.getDisplayName()).charAt(0);
    }

    @Override
    public Object[] getSections() {
        // No section labels are offered, so a fast-scroll overlay has nothing to show.
        return new Object[0];
    }
}
