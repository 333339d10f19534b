/*
 * Lets the user pick friends, shown in their friend groups, to add to the chat group whose id
 * arrives in the "GroupId" intent extra. initView starts a background request for the grouped
 * friend list. It turns each entry with status "20" into a Friend, fills the shared groups list
 * and refreshes FriendGroupAdapter. Tapping a row toggles that friend in the adapter's
 * selectedMap, which is mirrored into SelectedFriendAdapter's strip of portraits, and tapping a
 * portrait removes that friend again. Typing in the search box rebuilds filtered copies of the
 * groups. The confirm button sends the selection as request REQUEST_ADD_GROUP_MEMBER through the
 * base activity's doInBackground, onSuccess and onFailure callbacks.
 */
package com.taltafen.qredpacket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.db.Friend;
import cn.rongcloud.im.server.SealAction;
import cn.rongcloud.im.server.network.async.AsyncTaskManager;
import cn.rongcloud.im.server.network.async.OnDataListener;
import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.pinyin.CharacterParser;
import cn.rongcloud.im.server.response.AddGroupMemberResponse;
import cn.rongcloud.im.server.response.FriendshipAllBygroupResponse;
import cn.rongcloud.im.server.utils.NToast;
import cn.rongcloud.im.server.widget.LoadDialog;
import cn.rongcloud.im.server.widget.SelectableRoundedImageView;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.taltafen.haihai.R;
import com.taltafen.qredpacket.Mode.FriendshipAllBygroupBean;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.util.ShowImageUtils;
import com.taltafen.qredpacket.util.StatusBarUtils;
import com.taltafen.qredpacket.view.CustomExpandableListView;

import io.rong.imlib.model.UserInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements TextWatcher so every edit of the search box reaches filterFriends, and
 * OnClickListener so the header's right-hand text acts as the confirm button.
 */
public class SelectFrinedsNewActivity extends KTBaseActivity implements TextWatcher, View.OnClickListener {

    /**
     * Read once in initView; the same id goes to the friend list request and to the add-member
     * request.
     */
    private String groupId;
    /**
     * Taken from the adapter in onClick just before the request is queued; doInBackground then
     * reads it to build the member id list.
     */
    private List<Friend> selectedFriends;
    @BindView(R.id.dis_friendlistview)
    CustomExpandableListView mListView;
    /**
     * Master list, filled once by the load in initView; the adapter and the group-click listener
     * share this same list object until a filter hands the adapter a different list.
     */
    private List<FriendshipAllBygroupBean> groups = new ArrayList<>();
    FriendGroupAdapter friendAdapter;
    ArrayList<UserInfo> userList = new ArrayList<>();

    /*图片选择区*/
    @BindView(R.id.contact_select_area_grid)
    GridView imageSelectedGridView;
    @BindView(R.id.contact_select_area)
    HorizontalScrollView scrollViewSelected;
    @BindView(R.id.tv_noFriend)
    TextView mTv_noFriend;
    private SelectedFriendAdapter selectedAdapter;
    @BindView(R.id.rlCtrl)
    RelativeLayout rlCtrl;
    /**
     * Request code routed through the base request pipeline; only this code is handled in this
     * activity's doInBackground, onSuccess and onFailure.
     */
    private static final int REQUEST_ADD_GROUP_MEMBER = 21;

    /*搜索*/
    @BindView(R.id.search_et)
    EditText mSearchEt;
    /**
     * Holds either per-group copies that contain only the matching friends, or, for an empty
     * keyword, the master groups list itself.
     */
    List<FriendshipAllBygroupBean> filteredGroups = new ArrayList<>();
    @BindView(R.id.tv_noFilter)
    TextView mTv_noFilter;

    @Override
    protected int getLayoutId() {
        // The layout is set directly in onCreate with setContentView, not through this value.
        return 0;
    }

    @Override
    public void initData() {

    }

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_friends_new);
    }

    @Override
    public void initView() {
        StatusBarUtils.setWindowStatusBarColor(mContext,R.color.actionbar_bg_new);
        getHeadRightButton().setVisibility(View.GONE);
        mHeadRightText.setVisibility(View.VISIBLE);
        mHeadRightText.setText(getString(R.string.confirm));
        mHeadRightText.setOnClickListener(this);
        // May be null if the caller omits the extra; it is passed on unchanged to both requests.
        groupId = getIntent().getStringExtra("GroupId");
        setTitle("邀请好友", R.mipmap.back_img1);
        setActionBarBg(getResources().getColor(R.color.actionbar_bg_new));
        setTextRightColor("#FFFFFF");
        settitlecolor("#FFFFFF");

        // On the first call nothing has been loaded yet, so the no-friend label shows until the
        // request below succeeds.
        if (groups.size() > 0) {
            mTv_noFriend.setVisibility(View.GONE);
        } else {
            mTv_noFriend.setVisibility(View.VISIBLE);
        }

        // Code 123 uses its own listener and does not go through the activity's doInBackground.
        // Its failure callback is empty, so on failure the list stays empty and the no-friend
        // label stays visible.
        AsyncTaskManager.getInstance(mContext).request(123, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                return new SealAction(mContext).friendlist_add_group(groupId);
            }
            @Override
            public void onSuccess(int requestCode, Object result) {
                if (result != null) {
                    FriendshipAllBygroupResponse model = (FriendshipAllBygroupResponse) result;
                    List<FriendshipAllBygroupResponse.ResultEntity> groups = model.getResult();
                    // Only a null result list takes the else branch. An empty list produces no
                    // beans, and the size check after addAll then shows the label.
                    if ((groups != null) && (groups.size() >= 0)) {
                        List<FriendshipAllBygroupBean> friendshipAllBygroupBeans = new ArrayList<>();
                        FriendshipAllBygroupBean friendshipAllBygroupBean;
                        // Every server group becomes a bean, even one in which no user qualifies,
                        // so groups with no friends still appear with a count of (0).
                        for (FriendshipAllBygroupResponse.ResultEntity friendGroup : groups) {
                            friendshipAllBygroupBean = new FriendshipAllBygroupBean();
                            friendshipAllBygroupBean.setGroupName(friendGroup.getGroupName());
                            for (FriendshipAllBygroupResponse.ResultEntity.Luser friendResponse : friendGroup.getL_user()) {
                                // Only entries with status "20" and a non-null user become
                                // selectable friends.
                                if (friendResponse.getStatus().equals("20")) {
                                    if (friendResponse.getUser() != null) {
                                        // The constructor takes id, nickname, portrait, display
                                        // name, status, the updatedAt time parsed to millis, the
                                        // spellings of the nickname and display name from
                                        // CharacterParser, the signature and getHhNo.
                                        Friend friend = new Friend(friendResponse.getUser().getId(), friendResponse.getUser().getNickname(), Uri.parse(friendResponse.getUser().getPortraitUri()), friendResponse.getDisplayName(), null, null, "" + friendResponse.getStatus(), parseTime(friendResponse.getUpdatedAt()), CharacterParser.getInstance().getSpelling(friendResponse.getUser().getNickname()), CharacterParser.getInstance().getSpelling(friendResponse.getDisplayName()), friendResponse.getSignature(), friendResponse.getUser().getHhNo());
                                        friend.setIsmember(friendResponse.getIsmember());
                                        // An empty or missing server portrait falls back to the
                                        // one SealUserInfoManager gives for this friend, when that
                                        // value is not null.
                                        if (friend.getPortraitUri() == null || TextUtils.isEmpty(friend.getPortraitUri().toString())) {
                                            if (SealUserInfoManager.getInstance().getPortrait(friend) != null) {
                                                friend.setPortraitUri(Uri.parse(SealUserInfoManager.getInstance().getPortrait(friend)));
                                            }
                                        }
                                        friendshipAllBygroupBean.getFriendlist().add(friend);
                                    }
                                }
                            }
                            friendshipAllBygroupBeans.add(friendshipAllBygroupBean);
                        }
                        // Appends into the very list object the adapter was built with, so
                        // notifyDataSetChanged is enough to show the new rows.
                        SelectFrinedsNewActivity.this.groups.addAll(friendshipAllBygroupBeans);

                        if (SelectFrinedsNewActivity.this.groups.size() > 0) {
                            mTv_noFriend.setVisibility(View.GONE);
                        } else {
                            mTv_noFriend.setVisibility(View.VISIBLE);
                        }
                        friendAdapter.notifyDataSetChanged();
                    } else {
                        mTv_noFriend.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {

            }
        });

        // The selected-strip adapter must exist before FriendGroupAdapter is built, because that
        // adapter keeps the reference and updates it on every selection change.
        selectedAdapter = new SelectedFriendAdapter(SelectFrinedsNewActivity.this);
        imageSelectedGridView.setAdapter(selectedAdapter);
        friendAdapter = new FriendGroupAdapter(this, groups, true, scrollViewSelected, imageSelectedGridView, selectedAdapter);
        mListView.setAdapter(friendAdapter);
        // Flips the group's close flag, which only chooses the arrow icon in getGroupView.
        // Returning false lets ExpandableListView still perform its own expand or collapse.
        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                if (groups.get(groupPosition).isClose()) {
                    groups.get(groupPosition).setClose(false);
                } else {
                    groups.get(groupPosition).setClose(true);
                }
                friendAdapter.notifyDataSetChanged();
                return false;
            }
        });
        // only one group stays expanded at a time
        mListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            public void onGroupExpand(int groupPosition) {
                // For example, expanding group 2 of 4 collapses groups 0, 1 and 3.
                int count = mListView.getExpandableListAdapter().getGroupCount();
                for (int i = 0; i < count; i++) {
                    if (i != groupPosition) {
                        mListView.collapseGroup(i);
                    }
                }
            }
        });
        mSearchEt.addTextChangedListener(this);
    }

    /**
     * With a keyword, each group is copied with only the friends whose user id, display name,
     * nickname or non-null getHhNo contains it. The match is a case-sensitive substring test, so
     * "ab" matches the nickname "Tab" but not "AB". Groups left without matches stay in the
     * result, so the no-match label appears only when there are no groups at all.
     */
    private void filterFriends(String filterStr) {
        filteredGroups = new ArrayList<>();
        if (!TextUtils.isEmpty(filterStr)) {
            filteredGroups.clear();
            for (FriendshipAllBygroupBean child : groups) {
                ArrayList<Friend> childList = new ArrayList<>();
                for (Friend f : child.getFriendlist()) {
                    String userId = f.getUserId();
                    String DisplayName = f.getDisplayName();
                    String nickname = f.getName();
                    String hhNo = f.getHhNo();
                    if (userId.contains(filterStr) ||
                            DisplayName.contains(filterStr) ||
                            nickname.contains(filterStr) ||
                            (hhNo != null && hhNo.contains(filterStr))) {
                        childList.add(f);
                    }
                }
                FriendshipAllBygroupBean childClone = new FriendshipAllBygroupBean();
                childClone.setGroupName(child.getGroupName());
                childClone.setFriendlist(childList);
                filteredGroups.add(childClone);
            }
        } else {
            // The master list itself is handed back, so clearing the search shows full groups with
            // their close flags.
            filteredGroups = groups;
        }
        if (filteredGroups.size() > 0) {
            mTv_noFilter.setVisibility(View.GONE);
        } else {
            mTv_noFilter.setVisibility(View.VISIBLE);
        }
        // Filtering is always passed as true; with an empty keyword getChildView then falls back
        // to showing the display name.
        friendAdapter.setData(filteredGroups, true, filterStr);
    }

    /**
     * Parses a server timestamp (date in chars 0-10, time in chars 11-16) to epoch millis.
     * @param time
     * @return
     */
    private long parseTime(String time) {
        // Indices 0–9 and 11–15 are kept and index 10 is skipped. Seconds and anything after them
        // are dropped, so the value has minute precision, and an input shorter than 16 characters
        // makes substring throw.
        String allTime = time.substring(0, 10) + " " + time.substring(11, 16);
        // SimpleDateFormat interprets the text in the device's default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = null;
        try {
            date = format.parse(allTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    /**
     * Backs the horizontal grid of selected portraits. It starts with a single null placeholder,
     * which is drawn as an empty image until the first setItems replaces the list.
     */
    public class SelectedFriendAdapter extends BaseAdapter {
        private Context context;
        private List<Friend> items;

        public SelectedFriendAdapter(Context context) {
            this.context = context;
            items = new ArrayList<>();
            items.add(null);
        }

        /**
         * Stores the given list without copying. FriendGroupAdapter always passes its reused
         * selectedList, so this adapter sees that list whenever it is rebuilt.
         */
        public void setItems(ArrayList<Friend> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Reuses the recycled row and its holder when the grid supplies one, so only the image
            // is rebound.
            ViewHolder2 holder = null;
            if (view == null) {
                holder = new ViewHolder2();
                view = LayoutInflater.from(this.context)
                        .inflate(R.layout.create_group_select, null);
                holder.photoView = view.findViewById(R.id.contact_select_area_image);
                view.setTag(holder);
            } else {
                holder = (ViewHolder2) view.getTag();
            }
            UserInfo friend = items.get(i);
            // Only the initial placeholder entry is null.
            if (friend == null) {
                holder.photoView.setImageDrawable(null);
            }else{
                ShowImageUtils.showImageViewNormal(mContext, holder.photoView, friend.getPortraitUri().toString());
            }

            return view;
        }

        private class ViewHolder2 {
            SelectableRoundedImageView photoView;
        }
    }


    /**
     * 好友列表
     */
    public class FriendGroupAdapter extends BaseExpandableListAdapter {

        private LayoutInflater inflater;
        private List<FriendshipAllBygroupBean> groups;
        private Context context;
        private boolean selectable;
        /**
         * Keyed by user id, so a friend listed in two groups is selected once and unselected from
         * either row. It outlives setData, which keeps selections across searches.
         */
        private Map<String, Friend> selectedMap = new HashMap<>();
        private HorizontalScrollView scrollView;
        private GridView gridView;
        private SelectedFriendAdapter selectedAdapter;
        /**
         * Set only through setData; when true, getChildView chooses which name to show based on
         * keyword.
         */
        private boolean filtering;
        private String keyword;

        public FriendGroupAdapter(Context context, List<FriendshipAllBygroupBean> groups, boolean selectable, HorizontalScrollView scrollView, GridView gridView, SelectedFriendAdapter selectedAdapter) {
            this.context = context;
            this.groups = groups;
            this.selectable = selectable;
            this.scrollView = scrollView;
            this.gridView = gridView;
            this.selectedAdapter = selectedAdapter;
            this.inflater = LayoutInflater.from(context);
            // The cast requires the context to be an Activity.
            Activity act = (Activity) this.context;
            DisplayMetrics metrics = new DisplayMetrics();
            act.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        }

        /**
         * Fourteen keyframes scale both axes together from 0.5 up to an overshoot of 1.3 and back
         * to 1, all within 150 ms.
         */
        private void animateView(View view) {//选中按钮的动画效果
            float[] vals = new float[]{0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1, 1.1f,
                    1.2f, 1.3f, 1.25f, 1.2f, 1.15f, 1.1f, 1};
            AnimatorSet set = new AnimatorSet();
            set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", vals), ObjectAnimator.ofFloat(view, "scaleY", vals));
            set.setDuration(150L);
            set.start();

        }

        /**
         * Sizes the grid as a single row of 46dp cells, one column per selected friend. At a
         * density of 2, three selections give 92px cells and a 276px-wide grid. With nothing
         * selected, the width becomes 0 with zero columns.
         */
        private void updateSelectedGrid() {
            int itemWidth = Math.round(TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 46,
                    context.getResources().getDisplayMetrics()));
            ViewGroup.LayoutParams params = gridView.getLayoutParams();
            params.width = itemWidth * getSelectedFriends().size();
            params.height = itemWidth;
            gridView.setLayoutParams(params);
            gridView.setNumColumns(getSelectedFriends().size());
            try{
                final int x = params.width;
                final int y = params.height;
                // The scroll is posted rather than run at once so that it happens after the new
                // grid width has been laid out, which brings the far end of the row into view.
                Handler mHandler = new Handler();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.scrollTo(x, y);
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }

            selectedAdapter.notifyDataSetChanged();
        }

        /**
         * Reused by every call to getSelectedFriends, so each caller holds the same list object.
         */
        ArrayList<Friend> selectedList = new ArrayList<>();

        /**
         * Rebuilds the shared list from the map's values. The order follows HashMap iteration, not
         * the order of selection, and any list returned earlier changes on the next call.
         */
        public ArrayList<Friend> getSelectedFriends() {
            selectedList.clear();
            for (String key : selectedMap.keySet()) {
                selectedList.add(selectedMap.get(key));
            }
            return selectedList;
        }

        /**
         * Replaces the list the adapter reads without touching selectedMap, then redraws.
         */
        public void setData(List<FriendshipAllBygroupBean> groups, boolean filtering, String keyword) {
            this.groups = groups;
            this.filtering = filtering;
            this.keyword = keyword;
            notifyDataSetChanged();
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return groups.get(groupPosition).getFriendlist().get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }


        /**
         * Inflates a fresh row on every call and ignores convertView, so each row gets its own
         * holder and listeners. This is why the check state must be restored from selectedMap
         * below.
         */
        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder holder = new ChildViewHolder();
            convertView = inflater.inflate(R.layout.friend_item_jp, parent, false);
            holder.itemLayout = (LinearLayout) convertView
                    .findViewById(R.id.frienditem);
            holder.checkBox = (ImageView) convertView
                    .findViewById(R.id.selected_cb);
            holder.checkBox.setVisibility(selectable ? View.VISIBLE : View.GONE);
            holder.photoView = (SelectableRoundedImageView) convertView
                    .findViewById(R.id.friend_photo);
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.friendname);
            final Friend friend = groups.get(groupPosition).getFriendlist().get(childPosition);
            // A one-element array lets the click listener capture the user id.
            final String userIds[] = {friend.getUserId()};
            ShowImageUtils.showImageViewNormal(this.context, holder.photoView, friend.getPortraitUri().toString());
            if (!filtering) {
                String displayName = friend.getDisplayName();
                holder.nameView.setText(displayName);
            } else {
                String displayName = friend.getDisplayName();
                String nickname = friend.getName();
                // With a keyword, the row shows the first of display name, nickname and user id
                // that contains it, and otherwise the display name.
                if (!TextUtils.isEmpty(keyword)) {
                    if (displayName.contains(keyword)) {
                        holder.nameView.setText(displayName);
                    } else if (nickname.contains(keyword)) {
                        holder.nameView.setText(nickname);
                    } else if (friend.getUserId().contains(keyword)) {
                        holder.nameView.setText(friend.getUserId());
                    } else {
                        holder.nameView.setText(displayName);
                    }
                } else {
                    String name = friend.getDisplayName();
                    holder.nameView.setText(name);
                }
            }

            if (selectable) {
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag ("1" selected, "0" not) holds the row's check state and is
                        // always set further down, before any click can happen.
                        if (holder.checkBox.getTag().equals("1")) {
                            holder.checkBox.setImageDrawable(getResources().getDrawable(R.drawable.unselected));
                            holder.checkBox.setTag("0");
                            selectedMap.remove(userIds[0]);
                            if (selectedAdapter != null) {
                                selectedAdapter.setItems(getSelectedFriends());
                                updateSelectedGrid();
                            }
                        } else {
                            holder.checkBox.setImageDrawable(getResources().getDrawable(R.drawable.selected));
                            holder.checkBox.setTag("1");
                            selectedMap.put(userIds[0], friend);
                            animateView(holder.checkBox);
                            if (selectedAdapter != null) {
                                selectedAdapter.setItems(getSelectedFriends());
                                updateSelectedGrid();
                            }
                        }
                        // The control area is shown only while at least one friend is selected.
                        if (selectedMap.size() > 0) {
                            rlCtrl.setVisibility(View.VISIBLE);
                        }else {
                            rlCtrl.setVisibility(View.GONE);
                        }
                    }
                });

                // Rows are rebuilt on every bind, so the check state is read back from selectedMap
                // each time.
                if (getSelectedFriends().size() > 0) {
                    if (selectedMap.get(groups.get(groupPosition).getFriendlist().get(childPosition).getUserId()) != null) {
                        holder.checkBox.setTag("1");
                        holder.checkBox.setImageDrawable(getResources().getDrawable(R.drawable.selected));
                    } else {
                        holder.checkBox.setTag("0");
                        holder.checkBox.setImageDrawable(getResources().getDrawable(R.drawable.unselected));
                    }
                } else {
                    holder.checkBox.setTag("0");
                    holder.checkBox.setImageDrawable(getResources().getDrawable(R.drawable.unselected));
                }

                // friends already in the group cannot be picked again
                if (friend.getIsmember().equals("1")) {
                    holder.checkBox.setImageDrawable(getResources().getDrawable(R.drawable.already_check));
                    // setOnClickListener above makes the view clickable, so this call must come
                    // after it for existing members to ignore taps.
                    holder.itemLayout.setClickable(false);
                } else {
                    // Unchecked rows of non-members show the pick icon in place of the unselected
                    // drawable set above, while the tag still drives the toggle.
                    holder.checkBox.setImageDrawable(getResources().getDrawable("1".equals(holder.checkBox.getTag()) ? R.drawable.selected : R.drawable.pictures_select_icon));
                    holder.itemLayout.setClickable(true);
                }

            } else {
                // Without selection mode, a tap opens FriendInfoActivity for this friend.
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
            if (gridView != null) {
                // Reinstalled on every child bind; each call replaces the previous listener. Index
                // i matches getSelectedFriends because the grid displays that same list.
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        ArrayList<Friend> friendsList = getSelectedFriends();
                        selectedMap.remove(friendsList.get(i).getUserId());
                        if (selectedAdapter != null) {
                            selectedAdapter.setItems(getSelectedFriends());
                            updateSelectedGrid();
                        }
                        // Redraws the rows so that the removed friend's checkbox shows as
                        // unchecked.
                        notifyDataSetChanged();
                        if (selectedMap.size() > 0) {
                            rlCtrl.setVisibility(View.VISIBLE);
                        }else {
                            rlCtrl.setVisibility(View.GONE);
                        }
                    }
                });
            }
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return groups.get(groupPosition).getFriendlist().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /**
         * Reuses recycled group rows. The count is the size of the current list's friend list, so
         * during a search it shows the number of matches.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_friend_group, null);
                holder = new GroupViewHolder();
                holder.groupNameView = convertView.findViewById(R.id.group_name);
                holder.memberCountView = convertView.findViewById(R.id.group_member);
                holder.arrowView = convertView.findViewById(R.id.arrow_img);
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }
            FriendshipAllBygroupBean group = (FriendshipAllBygroupBean) getGroup(groupPosition);
            holder.groupNameView.setText(group.getGroupName());
            holder.memberCountView.setText("(" + group.getFriendlist().size() + ")");
            // The close flag toggled by the group-click listener picks the group_dowm icon when
            // true and group_left otherwise.
            if (group.isClose()) {
                holder.arrowView.setImageDrawable(context.getResources().getDrawable(R.mipmap.group_dowm));
            } else {
                holder.arrowView.setImageDrawable(context.getResources().getDrawable(R.mipmap.group_left));

            }
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are plain positions, which shift when filtering changes the lists.
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }


        class GroupViewHolder {
            TextView groupNameView, memberCountView;
            ImageView arrowView;
        }

        private class ChildViewHolder {
            LinearLayout itemLayout;
            ImageView checkBox;
            SelectableRoundedImageView photoView;
            TextView nameView;
        }

    }


    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * For the add-member code, collects the user ids of selectedFriends and calls addGroupMember
     * with groupId. Every other code goes to the base class.
     */
    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {

        switch (requestCode) {
            case REQUEST_ADD_GROUP_MEMBER:
                List<String> memberIds = new ArrayList<>();
                for (UserInfo friend : selectedFriends) {
                    memberIds.add(friend.getUserId());
                }
                return action.addGroupMember(groupId, memberIds);
        }
        return super.doInBackground(requestCode, id);
    }

    /**
     * A null result does nothing, so the loading dialog stays up. Code 200 sets result 101 and
     * finishes. Codes 400, 401 and 403 show their own messages, and any other code only dismisses
     * the dialog.
     */
    @Override
    public void onSuccess(int requestCode, Object result) {
        if (result != null) {
            LoadDialog.dismiss(mContext);
            switch (requestCode) {
                case REQUEST_ADD_GROUP_MEMBER:
                    LoadDialog.dismiss(mContext);
                    AddGroupMemberResponse res = (AddGroupMemberResponse) result;
                    if (res.getCode() == 200) {
                        setResult(101, new Intent());
                        LoadDialog.dismiss(mContext);
                        NToast.shortToast(mContext, getString(R.string.add_successful));
                        finish();
                    } else if (res.getCode() == 400) {
                        NToast.shortToast(mContext, "错误的请求");
                    } else if (res.getCode() == 401) {
                        NToast.shortToast(mContext, "群组超限");
                    } else if (res.getCode() == 403) {
                        NToast.shortToast(mContext, "用户在黑名单中无法邀请");
                    }
                    break;
            }
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Only the add-member request is handled; it closes the loading dialog and shows the
        // failure message.
        switch (requestCode) {
            case REQUEST_ADD_GROUP_MEMBER:
                LoadDialog.dismiss(mContext);
                NToast.shortToast(mContext, mContext.getString(R.string.add_group_member_request_failed));
                break;
        }
    }

    /**
     * Only the view with id text_right is handled. It needs loaded groups and at least one
     * selected friend before it shows the loading dialog and queues the add-member request.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.text_right:
                if (groups.size() > 0) {
                    selectedFriends = friendAdapter.getSelectedFriends();
                    if (selectedFriends.size() > 0) {
                        LoadDialog.show(mContext);
                        request(REQUEST_ADD_GROUP_MEMBER);

                    } else {
                        showToast("未选择好友");
                    }
                } else {
                    Toast.makeText(this, getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Filters on each keystroke, using the full current text rather than just the changed
        // part.
        filterFriends(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

}
