/*
 * Shows the user's friends in a pinyin-sorted list with sticky letter headers and lets the user
 * tick friends to build a group, then asks the server to create that group chat. initView loads
 * friends asynchronously into the shared friends list. FriendSelectAdapter draws the rows and
 * keeps the selection in a map keyed by user id, and SelectedAvatarAdapter shows that selection as
 * a horizontal avatar strip. Each edit of the search box runs filterFriends, which hands a sorted
 * subset to the adapter. Tapping creat_layout fills membersToCreate and starts request code 16.
 * doInBackground turns those members into the createGroup call, and onSuccess or onFailure handles
 * the reply.
 */
package com.taltafen.qredpacket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.db.Friend;
import cn.rongcloud.im.db.Groups;
import cn.rongcloud.im.server.broadcast.BroadcastManager;
import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.response.CreateGroupResponse;
import cn.rongcloud.im.server.utils.NToast;
import cn.rongcloud.im.server.widget.LoadDialog;
import cn.rongcloud.im.server.widget.SelectableRoundedImageView;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.taltafen.haihai.R;
import com.taltafen.qredpacket.adapter.StickyListHeadersAdapter;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.http.Url;
import com.taltafen.qredpacket.util.ShowImageUtils;
import com.taltafen.qredpacket.util.StatusBarUtils;
import com.taltafen.qredpacket.util.pinyin.HanyuPinyin;
import com.taltafen.qredpacket.util.pinyin.PinyinComparator;
import com.taltafen.qredpacket.view.listview.StickyListHeadersListView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CreateGroupActivity extends KTBaseActivity implements TextWatcher {
    @BindView(R.id.left_tv)
    TextView left_tv;
    @BindView(io.rong.imkit.R.id.title)
    TextView title;
    @BindView(R.id.create_tv)
    TextView create_tv;
    @BindView(R.id.creat_layout)
    RelativeLayout creat_layout;
    @BindView(R.id.sticky_list_view)
    StickyListHeadersListView mListView;
    @BindView(R.id.search_et)
    EditText mSearchEt;
    @BindView(R.id.tv_noFriend)
    TextView mTv_noFriend;
    @BindView(R.id.tv_noFilter)
    TextView mTv_noFilter;
    @BindView(R.id.contact_select_area)
    HorizontalScrollView scrollViewSelected;
    @BindView(R.id.contact_select_area_grid)
    GridView imageSelectedGridView;

    @BindView(R.id.group_select_area)
    HorizontalScrollView group_select_area;
    @BindView(R.id.group_select_area_grid)
    GridView group_select_area_grid;
    @BindView(R.id.group_select_layout)
    LinearLayout group_select_layout;

    @BindView(R.id.select_for_group)
    RelativeLayout select_for_group;

    @BindView(R.id.rlCtrl)
    RelativeLayout rlCtrl;

    /**
     * Master friend list. The same instance is passed to friendAdapter, so initView's load
     * callback can append to it, sort it in place and just notify the adapter.
     */
    private List<Friend> friends = new ArrayList<>();

    private SelectedAvatarAdapter selectedAdapter;
    FriendSelectAdapter friendAdapter;
    /**
     * Result of the latest search. filterFriends replaces it on every call, and when the search
     * text is empty it becomes the friends list itself.
     */
    List<Friend> filteredFriends = new ArrayList<>();
    /**
     * Users picked through the group select area. The click handler merges them into
     * membersToCreate, and tapping an avatar in group_select_area_grid removes one by position.
     */
    ArrayList<UserInfo> selectedUsers = new ArrayList<>();

    /**
     * 需要创建为对应群成员的用户
     */
    List<UserInfo> membersToCreate = new ArrayList<>();

    private SelectedAvatarAdapter selectedGroupAdapter;
    /**
     * Only initView reads this, to pick the title and button labels.
     */
    long groupId ;//为0即新增，否则加人
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Besides rendering rows, this adapter owns the selection state. It pushes changes into the
     * shared avatar strip through selectedAdapter and toggles createButton and the activity's
     * rlCtrl bar. sectionPositions and sectionTitles are computed only in the constructor, so
     * updateFriendList and notifyDataSetChanged do not recompute them.
     */
    public class FriendSelectAdapter extends BaseAdapter implements SectionIndexer,
            StickyListHeadersAdapter {
        private Context context;
        private List<Friend> friends;
        private String[] sectionTitles;
        private int[] sectionPositions;
        private float density;
        private LayoutInflater inflater;
        private boolean selectable;
        private String filterText;
        private boolean filtering;
        private SparseBooleanArray selectedPositions = new SparseBooleanArray();

        /**
         * Keyed by user id, so a friend can be selected at most once. HashMap iteration order is
         * unspecified, so the order of the selected list can differ from the order of taps.
         */
        private Map<String, UserInfo> selectedUserMap = new HashMap<>();
        /**
         * Reused output buffer. Each getSelectedUsers call clears and refills this same instance,
         * so a list returned earlier changes when the method is called again.
         */
        ArrayList<UserInfo> selectedUserList = new ArrayList<>();

        private HorizontalScrollView selectedScrollView;
        private GridView selectedGridView;
        private SelectedAvatarAdapter selectedAdapter;
        private TextView createButton;

        public FriendSelectAdapter(Context context, List<Friend> friends, boolean selectable,
                                   HorizontalScrollView selectedScrollView, GridView selectedGridView,
                                   SelectedAvatarAdapter selectedAdapter) {
            super();
            this.context = context;
            this.friends = friends;
            this.selectable = selectable;
            this.selectedScrollView = selectedScrollView;
            this.selectedGridView = selectedGridView;
            this.selectedAdapter = selectedAdapter;
            inflater = LayoutInflater.from(context);
            // The context is cast to Activity, so the adapter must be built with an Activity whose
            // layout already contains create_tv. It is used here to read display density and find
            // that button.
            Activity activity = (Activity)this.context;
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            density = metrics.density;
            createButton = activity.findViewById(R.id.create_tv);
            // Order matters: computeSectionTitles reads sectionPositions, so the indices must be
            // computed first.
            sectionPositions = computeSectionIndices();
            sectionTitles = computeSectionTitles();
        }

        /**
         * Rebuilds the buffer from the map's values. For example, two selected ids yield a
         * two-element list in the map's iteration order.
         */
        public ArrayList<UserInfo> getSelectedUsers() {
            selectedUserList.clear();
            for (String key : selectedUserMap.keySet()) {
                selectedUserList.add(selectedUserMap.get(key));
            }
            return selectedUserList;
        }

        /**
         * Swaps the backing list without recomputing sections. filtering switches getView to the
         * matched-field display, and filterText is the string it tests with contains.
         */
        public void updateFriendList(List<Friend> friends,boolean adapter_filtering,String adapter_filterText) {
            this.friends = friends;
            this.filtering = adapter_filtering;
            this.filterText = adapter_filterText;
            notifyDataSetChanged();
        }

        /**
         * Pops the view from half size up to 1.3x and back to 1.0 in 150 ms. scaleX and scaleY
         * share the same 14 keyframes, so the proportions are kept.
         */
        private void animateScale(View view) {
            float[] values = new float[] { 0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f,
                    1.1f, 1.2f, 1.3f, 1.25f, 1.2f, 1.15f, 1.1f, 1.0f };

            AnimatorSet animatorSet = new AnimatorSet();

            ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", values);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", values);
            animatorSet.playTogether(scaleX, scaleY);
            animatorSet.setDuration(150L);
            animatorSet.start();
        }

        /**
         * 顶部选择的头像列表刷新
         */
        private void updateSelectedGrid() {
            // update the grid view width
            int itemSize = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46.0f,
                    context.getResources().getDisplayMetrics()));

            // One 46dp cell per selected user. At density 2.0, three users give 92px cells and a
            // grid 276px wide, 92px tall with 3 columns, wide enough for the HorizontalScrollView
            // to scroll across.
            ViewGroup.LayoutParams params = selectedGridView.getLayoutParams();
            params.width = getSelectedUsers().size() * itemSize;
            params.height = itemSize;
            selectedGridView.setLayoutParams(params);
            selectedGridView.setNumColumns(getSelectedUsers().size());

            try {
                final int x = params.width;
                final  int y = params.height;
                // The scroll is posted to the current thread's queue so it runs after this method
                // returns and the new layout params are applied. Scrolling to the full width
                // brings the end of the strip into view.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        selectedScrollView.scrollTo(x, y);
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // update selected user avatar view
            selectedAdapter.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return friends.size();
        }

        @Override
        public Object getItem(int position) {
            return friends.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            FriendViewHolder holder;
            if (convertView == null) {
                holder = new FriendViewHolder();
                convertView = inflater.inflate(R.layout.friend_item_jp, parent, false);
                holder.itemLayout = convertView.findViewById(R.id.frienditem);
                holder.checkBox = convertView.findViewById(R.id.selected_cb);
                holder.photoView = convertView.findViewById(R.id.friend_photo);
                holder.nameView = convertView.findViewById(R.id.friendname);

                convertView.setTag(holder);
            } else {
                holder = (FriendViewHolder) convertView.getTag();
            }
            final Friend friend = friends.get(position);
            // The friend's id is held in a final array so the click listener created below can
            // capture it.
            final String[] userIds = new String[]{friend.getUserId()};
            // load avatar
            ShowImageUtils.showImageViewNormal(context, holder.photoView, friend.getPortraitUri().toString());
            // Without a filter the row shows the display name. With search text it shows the first
            // field that contains it, checking display name, then name, then user id, and falls
            // back to the display name. For example, a search for "12" that matches only the user
            // id shows the id. A friend that filterFriends matched only by hhNo shows its display
            // name.
            if(!filtering)
                holder.nameView.setText(friend.getDisplayName());
            else
            {
                String displayName = friend.getDisplayName();
                String name = friend.getName();
                if(!TextUtils.isEmpty(filterText))
                {
                    if(displayName.contains(filterText))
                        holder.nameView.setText(displayName);
                    else if(name.contains(filterText))
                        holder.nameView.setText(name);
                    else if(friend.getUserId().contains(filterText))
                        holder.nameView.setText(friend.getUserId());
                    else
                        holder.nameView.setText(displayName);
                }else {
                    holder.nameView.setText(displayName);
                }
            }

            if (selectable) {
                holder.checkBox.setVisibility(View.VISIBLE);
                final FriendViewHolder viewHolder = holder;

                // A new listener is bound on each getView call, so a recycled row never acts for
                // its previous friend. The checkbox tag, "1" or "0", records the shown state and
                // is set further down before any click can happen.
                final View.OnClickListener listener=new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // update status
                        if (viewHolder.checkBox.getTag().equals("1")) {
                            // Deselect: reset the icon and tag, drop the id from the map, then
                            // refresh the avatar strip.
                            Drawable drawable = getResources().getDrawable(R.drawable.unselected);

                            viewHolder.checkBox.setImageDrawable(drawable);
                            viewHolder.checkBox.setTag("0");
                            selectedUserMap.remove(userIds[0]);
                            // update selected avatar
                            if (selectedAdapter != null) {
                                selectedAdapter.setSelectedUsers(getSelectedUsers());
                                updateSelectedGrid();
                            }
                        } else {
                            // Select: store the Friend under its id and play the pop animation on
                            // the checkbox.
                            Drawable drawable = getResources().getDrawable(R.drawable.selected);

                            viewHolder.checkBox.setImageDrawable(drawable);
                            viewHolder.checkBox.setTag("1");
                            selectedUserMap.put(userIds[0], friend);
                            animateScale(viewHolder.checkBox);
                            // update selected avatar
                            if (selectedAdapter != null) {
                                selectedAdapter.setSelectedUsers(getSelectedUsers());
                                updateSelectedGrid();
                            }
                        }
                        // createButton is made visible in both branches; only rlCtrl follows
                        // whether anything is selected.
                        if(selectedUserMap.size()>0){
                            createButton.setVisibility(View.VISIBLE);
                            rlCtrl.setVisibility(View.VISIBLE);
                        }else{
                            createButton.setVisibility(View.VISIBLE);
                            rlCtrl.setVisibility(View.GONE);
                        }
                    }
                };
                holder.itemLayout.setOnClickListener(listener);
                // update the check status
                ArrayList<UserInfo> tempUsers = getSelectedUsers();
                // The check state is taken from the selection, not from the recycled view, so a
                // reused row never keeps another friend's mark. The stored entries are the Friend
                // objects the listener put in, so contains finds the same object.
                if (tempUsers.size() > 0) {
                    if (tempUsers.contains(friends.get(position))) {

                        holder.checkBox.setTag("1");
                        Drawable drawable = getResources().getDrawable(R.drawable.selected);
                        holder.checkBox.setImageDrawable(drawable);
                    } else {
                        holder.checkBox.setTag("0");
                        Drawable drawable = getResources().getDrawable(R.drawable.unselected);
                        holder.checkBox.setImageDrawable(drawable);
                    }
                } else {
                    holder.checkBox.setTag("0");
                    Drawable drawable = getResources().getDrawable(R.drawable.unselected);
                    holder.checkBox.setImageDrawable(drawable);
                }

            } else {
                // Non-selectable mode hides the checkbox and opens FriendInfoActivity for this
                // friend instead.
                holder.checkBox.setVisibility(View.GONE);
                // start to detail info activity
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, FriendInfoActivity.class);
                        intent.putExtra("fromContact", true);
                        intent.putExtra("targetId", friend.getUserId());
                        context.startActivity(intent);
                    }
                });
            }
            if (selectedGridView != null) {
                // This listener is reinstalled on every getView call, and each copy does the same
                // work. The tapped position indexes getSelectedUsers, which is rebuilt from the
                // unchanged map in the order the avatar adapter was given. After the user is
                // removed, notifyDataSetChanged redraws the rows so that friend's checkbox clears.
                selectedGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        ArrayList<UserInfo> userInfos = getSelectedUsers();
                        String userId = userInfos.get(position).getUserId();
                        selectedUserMap.remove(userId);
                        // update selected avatar
                        if (selectedAdapter != null) {
                            selectedAdapter.setSelectedUsers(getSelectedUsers());
                            updateSelectedGrid();
                        }
                        notifyDataSetChanged();
                        if(selectedUserMap.size()>0){
                            rlCtrl.setVisibility(View.VISIBLE);
                        }else{
                            rlCtrl.setVisibility(View.GONE);
                        }

                    }
                });
            }

            return convertView;
        }

        @Override
        public int getPositionForSection(int section) {
            // Returns 0 when there are no sections and clamps out-of-range input. With sections
            // {0,3,7}, section 5 returns 7 and section -1 returns 0.
            if (sectionPositions == null || sectionPositions.length == 0) {
                return 0;
            }
            if (section >= sectionPositions.length) {
                section = sectionPositions.length - 1;
            } else if (section < 0)
                section = 0;
            return sectionPositions[section];
        }

        @Override
        public int getSectionForPosition(int position) {
            // Returns -1 when the list was empty at construction. Otherwise a linear scan finds
            // the last section starting at or before the position. With {0,3,7}, position 5 stops
            // at index 2 (5 < 7) and returns 1, and position 9 passes every entry and returns 2.
            if (sectionPositions == null) {
                return -1;
            }
            for (int index = 0; index < sectionPositions.length; index++) {
                if (position < sectionPositions[index]) {
                    return index - 1;
                }
            }
            return sectionPositions.length - 1;
        }

        @Override
        public Object[] getSections() {
            return sectionTitles;
        }

        @Override
        public long getHeaderId(int position) {
            // The header id is the character code of the pinyin initial, so consecutive rows with
            // the same initial share one header; the initial "Z" gives 90.
            return getPinyinInitial(friends.get(position).getDisplayName()).charAt(0);
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            HeaderViewHolder holder;
            Friend friend = friends.get(position);
            if (convertView == null) {
                holder = new HeaderViewHolder();
                convertView = inflater.inflate(R.layout.header, parent, false);
                // setAlpha exists only from API 11, so older devices keep an opaque header.
                if (Build.VERSION.SDK_INT >= 11)
                    convertView.setAlpha(0.85f);
                holder.sectionView = convertView.findViewById(R.id.section_tv);
                convertView.setTag(holder);
            } else {
                holder = (HeaderViewHolder) convertView.getTag();
            }
            int section = getSectionForPosition(position);
            // Labels the header with the pinyin initial of this row's display name.
            holder.sectionView.setText(getPinyinInitial(friend.getDisplayName()));

            if (position == getPositionForSection(section)) {
                holder.sectionView.setText(getPinyinInitial(friend.getDisplayName()));
            }
            return convertView;
        }

        /**
         * 获取section的字母
         *
         * @return 拼音首字母
         */
        private String[] computeSectionTitles() {
            // Returns null when computeSectionIndices found no rows, so getSections is null for an
            // empty list.
            if (sectionPositions != null) {
                String[] sectionTitles = new String[sectionPositions.length];
                for (int i = 0; i < sectionPositions.length; i++) {
                    sectionTitles[i] = getPinyinInitial(friends.get(i).getDisplayName());
                }
                return sectionTitles;
            } else {
                return null;
            }
        }

        /**
         * 获取首字母首次出现的位置
         *
         * @return 字母第一次出现的位置
         */
        private int[] computeSectionIndices() {
            // Walks the list once and records each index where the initial differs from the
            // previous row's. Initials A,A,B,B,B,C give {0,2,5}. The list must already be sorted,
            // or one letter would start several sections. An empty list returns null.
            if (friends.size() > 0) {
                ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
                String lastSectionTitle = getPinyinInitial(friends.get(0).getDisplayName());
                sectionIndices.add(0);
                for (int i = 1; i < friends.size(); i++) {
                    if (!getPinyinInitial(friends.get(i).getDisplayName()).equals(lastSectionTitle)) {
                        lastSectionTitle = getPinyinInitial(friends.get(i).getDisplayName());
                        sectionIndices.add(i);
                    }
                }
                int[] sections = new int[sectionIndices.size()];
                for (int i = 0; i < sectionIndices.size(); i++) {
                    sections[i] = sectionIndices.get(i);
                }
                return sections;
            } else {
                return null;
            }
        }

        private class HeaderViewHolder {
            TextView sectionView;
        }

        private class FriendViewHolder {
            LinearLayout itemLayout;
            SelectableRoundedImageView photoView;
            TextView nameView;
            ImageView checkBox;
        }
    }


    /**
     * Backs the avatar strips. It starts with a single null entry, so the grid shows one blank
     * cell until setSelectedUsers supplies real users.
     */
    public class SelectedAvatarAdapter extends BaseAdapter {
        private Context context;
        private List<UserInfo> items;

        public SelectedAvatarAdapter(Context context) {
            this.context = context;
            items = new ArrayList<>();
            items.add(null);
        }

        public void setSelectedUsers(ArrayList<UserInfo> users) {
            // Keeps the caller's list itself. FriendSelectAdapter passes its reused buffer, so
            // later getSelectedUsers calls change what this adapter shows. Callers then notify,
            // via updateSelectedGrid.
            items = users;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private class AvatarViewHolder {
            SelectableRoundedImageView avatarView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AvatarViewHolder holder = null;
            if (convertView == null) {
                holder = new AvatarViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.create_group_select, null);
                holder.avatarView = convertView.findViewById(R.id.contact_select_area_image);
                convertView.setTag(holder);
            } else {
                holder = (AvatarViewHolder) convertView.getTag();
            }
            UserInfo userInfo = items.get(position);
            // A null entry, such as the initial placeholder, clears the image instead of loading a
            // portrait.
            if (userInfo == null) {
                holder.avatarView.setImageDrawable(null);
            } else {
                ShowImageUtils.showImageViewNormal(mContext, holder.avatarView, userInfo.getPortraitUri().toString());
            }
            return convertView;
        }
    }

    /**
     * Matches the text as a case-sensitive substring of the user id, display name, name or, when
     * present, hhNo. The result is sorted by pinyin and passed to the adapter with filtering on.
     */
    private void filterFriends(String searchText) {
        filteredFriends=new ArrayList<>();
        if(!TextUtils.isEmpty(searchText))
        {
            filteredFriends.clear();
            for(Friend friend:friends)
            {
                String userId = friend.getUserId();
                String displayName = friend.getDisplayName();
                String name = friend.getName();
                String hhNo = friend.getHhNo();

                if(userId.contains(searchText)||displayName.contains(searchText)||name.contains(searchText)||(hhNo!=null&&hhNo.contains(searchText))){
                    filteredFriends.add(friend);
                }
            }
        }else {
            // Empty text reuses the master list, so the sort below reorders friends in place.
            filteredFriends=friends;
        }
        // Shows the no-match view when nothing passes the filter.
        if(filteredFriends.size()>0)
            mTv_noFilter.setVisibility(View.GONE);
        else
            mTv_noFilter.setVisibility(View.VISIBLE);
        Collections.sort(filteredFriends, new PinyinComparator());
        friendAdapter.updateFriendList(filteredFriends, true, searchText);
    }

    /**
     * 截取拼音首字母
     *
     * @param source 汉字
     * @return 首字母
     */
    public String getPinyinInitial(String source) {

        HanyuPinyin hanyuPinyin = HanyuPinyin.getInstance();
        // Only the first character is converted, so source must be non-empty or substring throws.
        // The pinyin result is uppercased to serve as a section letter.
        return hanyuPinyin.getStringPinYin(source.substring(0, 1)).toUpperCase();
    }

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        setHeadVisibility(View.GONE);
        StatusBarUtils.setWindowStatusBarColor(mContext,R.color.actionbar_bg_new);
        // With no extra, the default 0L selects the create-group labels.
        groupId = getIntent().getLongExtra("add_friend_group_id",0L);
        if(groupId==0){
            title.setText("创建群聊");
            create_tv.setText("立即创建");
        }else{
            title.setText("选择成员");
            create_tv.setText("完成");
        }

        // setup listview
        mListView.setDrawingListUnderStickyHeader(true);
        mListView.setAreHeadersSticky(true);
        mListView.setStickyHeaderTopOffset(0);
        // At this point friends has not been loaded yet; onSuccess repeats the sort and the
        // empty-view check after appending the loaded friends.
        Collections.sort(friends, new PinyinComparator());
        if(friends.size()>0)
            mTv_noFriend.setVisibility(View.GONE);
        else
            mTv_noFriend.setVisibility(View.VISIBLE);
        // The callback appends to the shared list, sorts it in place and notifies friendAdapter,
        // which sees the new rows because it holds the same instance. onError does nothing, so the
        // empty view keeps its previous state.
        SealUserInfoManager.getInstance().getNewFriends(new SealUserInfoManager.ResultCallback<List<Friend>>() {
            @Override
            public void onSuccess(List<Friend> friendList) {
                if (friendList != null) {

                    friends.addAll(friendList);
                    if(friends.size()>0)
                        mTv_noFriend.setVisibility(View.GONE);
                    else
                        mTv_noFriend.setVisibility(View.VISIBLE);
                    Collections.sort(friends, new PinyinComparator());
                    friendAdapter.notifyDataSetChanged();
                } else {
                    mTv_noFriend.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(String errString) {

            }
        });
        // Must exist before friendAdapter, which takes it in its constructor.
        selectedAdapter = new SelectedAvatarAdapter(this);
        imageSelectedGridView.setAdapter(selectedAdapter);

        friendAdapter = new FriendSelectAdapter(this, friends, true, scrollViewSelected, imageSelectedGridView, selectedAdapter);
        mListView.setAdapter(friendAdapter);
        // The watcher is registered only after friendAdapter exists, because each text change
        // calls filterFriends, which uses it.
        mSearchEt.addTextChangedListener(this);


        // set up group select area
        selectedGroupAdapter = new SelectedAvatarAdapter(this);
        group_select_area_grid.setAdapter(selectedGroupAdapter);
        if (group_select_area_grid != null) {
            // Tapping a group avatar removes that entry from selectedUsers by position. The grid
            // is then resized with the same one-46dp-cell-per-user rule as updateSelectedGrid and
            // scrolled to its end, and group_select_layout is hidden once no users remain.
            group_select_area_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    selectedUsers.remove(position);
                    if (selectedAdapter != null) {
                        selectedAdapter.setSelectedUsers(selectedUsers);
                        int itemSize = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46.0f,
                                mContext.getResources().getDisplayMetrics()));

                        ViewGroup.LayoutParams params = group_select_area_grid.getLayoutParams();
                        params.width = selectedUsers.size() * itemSize;
                        params.height = itemSize;
                        group_select_area_grid.setLayoutParams(params);
                        group_select_area_grid.setNumColumns(selectedUsers.size());

                        try {
                            final int x = params.width;
                            final int y = params.height;
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    group_select_area.scrollTo(x, y);
                                }
                            });
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        if (selectedUsers.size() > 0) {
                            group_select_layout.setVisibility(View.VISIBLE);
                        } else {
                            group_select_layout.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }
    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        // Request 16 collects the user ids from membersToCreate and creates the group with an
        // empty description. Other codes go to the base class. It is started by request(16, true)
        // in the click handler.
        switch (requestCode) {

            case 16:
                String desc = "";
                List<String> ids = new ArrayList<>();
                for (UserInfo user : membersToCreate) {
                    ids.add(user.getUserId());
                }
                return  action.createGroup(desc, ids);
        }
        return super.doInBackground(requestCode, id);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // A null result returns before the loading dialog is dismissed.
        if (result == null) {
            return;
        }

        LoadDialog.dismiss(mContext);
        switch (requestCode) {
            case 16:
                //创建群组
                CreateGroupResponse crg = (CreateGroupResponse) result;
                // Code 200 stores the new group locally with a default image, broadcasts
                // REFRESH_GROUP_UI, opens the group conversation and closes this screen. 400, 403
                // and 500 show a message, and any other code only dismisses the dialog.
                if (crg.getCode() == 200) {
                    SealUserInfoManager.getInstance().addGroup(new Groups(crg.getResult().getId(), crg.getResult().getName(), Url.imageUrl + "/images/group.png", String.valueOf(0)));
                    BroadcastManager.getInstance(mContext).sendBroadcast("REFRESH_GROUP_UI");
                    LoadDialog.dismiss(mContext);
                    NToast.shortToast(mContext, getString(R.string.create_group_success));
                    RongIM.getInstance().startConversation(mContext, Conversation.ConversationType.GROUP, crg.getResult().getId(), crg.getResult().getName());
                    finish();
                } else if (crg.getCode() == 400) {
                    showToast("错误的请求");
                } else if (crg.getCode() == 403) {
                    // The 403 message states a limit of 20 members per creation.
                    showToast("建群单次拉人不能超过" + 20 + "人");
                } else if (crg.getCode() == 500) {
                    showToast("服务器内部错误，创建失败");
                }

                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        switch (requestCode) {
            case 16:
                // A failed request dismisses the loading dialog and shows the create-failed
                // message.
                LoadDialog.dismiss(mContext);
                NToast.shortToast(mContext, getString(R.string.group_create_api_fail));
                break;
        }
    }
    @OnClick({R.id.left_tv,R.id.creat_layout,R.id.create_tv})
    public void click(View view){
        Intent intent=new Intent();
        switch (view.getId()){
            case R.id.left_tv:
                finish();
                break;
            case R.id.creat_layout:

                // The members are the adapter's selection minus users already in selectedUsers,
                // plus all of selectedUsers, so a user in both lists appears once. For example,
                // selection {A,B} with selectedUsers {B,C} gives added {B}, selected {A} and
                // members {A,B,C}. selected is the adapter's reused buffer, so removeAll changes
                // it until the next getSelectedUsers call.
                ArrayList<UserInfo> selected = friendAdapter.getSelectedUsers();
                List<UserInfo> added = new ArrayList<>(selected);
                added.retainAll(selectedUsers);
                selected.removeAll(added);
                membersToCreate.clear();
                membersToCreate.addAll(selected);
                membersToCreate.addAll(selectedUsers);
                // With no members a toast is shown and no request is sent.
                if (membersToCreate.size() > 0) {
                    LoadDialog.show(mContext);
                    request(16, true);
                } else {
                    showToast("请选择群成员");
                }
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group1);

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each text change refilters the full friend list.
        filterFriends(s.toString());
    }
}
