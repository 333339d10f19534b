/*
 * Shows the members of one group, named by the "targetId" extra, in a searchable sticky-header
 * list, and lets creators and managers remove members. initView reads the extras, sends request 30
 * for group info, loads members from SealUserInfoManager ordered by role and pinyin, and wires up
 * search, the sort menu and item clicks. onCreate separately loads the local Groups record that
 * sort modes 1 to 3 need. Server calls use request codes handled in doInBackground and reported to
 * onSuccess or onFailure: 30 for group info, 1000 for a server-sorted member list using sortType,
 * and 23 for deleting selectedMembers. members and filteredMembers are shared by the loaders, the
 * filter and the click handler, with filterMode telling which list a clicked position indexes,
 * while the adapter's selection callback posts its own signed, encrypted removal request in
 * removeMembers.
 */
package com.taltafen.qredpacket;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.db.Friend;
import cn.rongcloud.im.db.GroupMember;
import cn.rongcloud.im.db.Groups;
import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.pinyin.CharacterParser;
import cn.rongcloud.im.server.response.DeleteGroupMemberResponse;
import cn.rongcloud.im.server.response.GetGroupInfoResponse;
import cn.rongcloud.im.server.response.GetGroupMemberResponse;
import cn.rongcloud.im.server.utils.NToast;
import cn.rongcloud.im.server.widget.LoadDialog;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.Mode.GroupMemberModel;
import com.taltafen.qredpacket.contract.SortClickListener;
import com.taltafen.qredpacket.adapter.GroupMemberAdapter;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTApplication;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.http.EncryptUtil;
import com.taltafen.qredpacket.http.RSAUtil;
import com.taltafen.qredpacket.http.ServiceModel;
import com.taltafen.qredpacket.http.Url;
import com.taltafen.qredpacket.pickerimage.utils.StringUtils2;
import com.taltafen.qredpacket.util.ActivityController;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;
import com.taltafen.qredpacket.util.NetUtils;
import com.taltafen.qredpacket.util.ToastUtil;
import com.taltafen.qredpacket.util.pinyin.PinyinComparator2;
import com.taltafen.qredpacket.view.SelectDialog;
import com.taltafen.qredpacket.view.listview.StickyListHeadersListView;
import com.taltafen.qredpacket.view.LoadingHelper;
import com.taltafen.qredpacket.view.SortMenuHolder;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.x;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * The codes passed to request(...) are 23, 30 and 1000, each handled by doInBackground and
 * onSuccess below, and 23 also by onFailure.
 */
public class GroupMemberActivity extends KTBaseActivity {
    /**
     * Both flags come from the "mIsCreator" and "mIsManage" extras; either one enables the delete
     * menu and lets its holder open any member's profile, and both are passed on to the profile
     * screens.
     */
    boolean isCreator;
    boolean isManage;
    String groupId;
    private StickyListHeadersListView memberListView;
    private GroupMemberAdapter memberAdapter;

    @BindView(R.id.btn_left)
    Button btn_left;

    @BindView(R.id.text_right_new)
    TextView text_right_new;

    /**
     * 0 while the search box is empty and 1 otherwise; the item click handler uses it to choose
     * whether the clicked position indexes members or filteredMembers.
     */
    int filterMode = 0;
    /**
     * Snapshot of the adapter's selection taken when the delete button is pressed; on a 200 reply
     * to request 23 this list is handed to GroupMemberModel.
     */
    ArrayList<GroupMember> selectedMembers = new ArrayList<>();
    /**
     * Role-ordered list set by the first member load; later loads clear and refill this same
     * object, so filteredMembers, which points to it while the search is empty, sees the new
     * contents.
     */
    private List<GroupMember> members;
    /**
     * Friend cache for the click handler; it stays null until a friend lookup returns a non-empty
     * list.
     */
    List<Friend> friends = null;
    List<GroupMember> filteredMembers = new ArrayList<>();
    private PopupWindow popupWindow;
    private View popupView;
    private SortMenuHolder sortMenuHelper;
    private SortClickListener sortMenu;
    /**
     * Sort key sent with request 1000: "online", "lasttime" or "addtime"; the default role order
     * resets it to "" and loads from SealUserInfoManager instead.
     */
    String sortType = "";
    /**
     * Result of request 30; its viewFlag decides whether ordinary members may open other members'
     * profiles.
     */
    GetGroupInfoResponse groupInfo;
    /**
     * Local group record loaded in onCreate; sort modes 1 to 3 refuse to run until it is set, and
     * request 1000 copies its name and portrait into every member.
     */
    Groups group;
    @BindView(R.id.px_title)TextView px_title;
    @BindView(R.id.px_right)TextView px_right;
    @BindView(R.id.search_et) EditText search_et;
    @BindView(R.id.tv_noFilter) TextView mTv_noFilter;
    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public String getVersionName() {
        String versionName = "";
        // Falls back to an empty string when the package lookup throws.
        try {
            versionName = KTApplication.getInstance().getPackageManager().getPackageInfo(KTApplication.getInstance().getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        setHeadVisibility(View.GONE);

        // Both extras default to false, so a caller that passes neither gets a list without the
        // right-hand action.
        isCreator = getIntent().getBooleanExtra("mIsCreator", false);
        isManage = getIntent().getBooleanExtra("mIsManage", false);
        if (isCreator || isManage) {
            btn_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            text_right_new.setVisibility(View.VISIBLE);
            // Two-stage action: the first tap opens a chooser, and choosing the delete item
            // replaces this listener with one that submits the selection.
            text_right_new.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The chooser can be cancelled by back or by touching outside, and it offers a
                    // single red delete item.
                    SelectDialog dialog = new SelectDialog(mContext).builder().setCancelable(true).setTitle("请选择").setCanceledOnTouchOutside(true);
                    dialog.addSelectItem("删除群成员", SelectDialog.SelectItemColor.Red, new SelectDialog.OnSelectItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            // Puts the adapter into selection mode; the header button drops its
                            // icon and turns into the delete button.
                            memberAdapter.show = true;
                            memberAdapter.notifyDataSetChanged();
                            text_right_new.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                            text_right_new.setText("删除");
                            text_right_new.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // An empty selection only shows a hint; otherwise the loading
                                    // dialog stays up until onSuccess or onFailure for request 23
                                    // closes it.
                                    if (memberAdapter.getSelectedUser().size() > 0) {
                                        LoadDialog.show(mContext);
                                        selectedMembers.clear();
                                        // Copies the current selection into selectedMembers, which
                                        // doInBackground reads when request 23 runs.
                                        selectedMembers.addAll(memberAdapter.getSelectedUser());
                                        request(23);
                                    } else {
                                        showToast("请选择需要删除的群成员");
                                    }

                                }
                            });
                        }
                    });
                    dialog.show();
                }
            });
        }

        //排序
        popupView = getLayoutInflater().inflate(
                R.layout.px_menu, null);
        // Focusable popup sized to its content; togglePopup shows and hides it under px_right.
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        sortMenuHelper = new SortMenuHolder(popupView);
        sortMenuHelper.findViews();
        // Every sort choice closes the popup before the list changes; only state 0 also marks
        // itself in the menu holder through select.
        sortMenu = new SortClickListener(new SortClickListener.SortListener() {
            @Override
            public void onSortChanged(int state) {
                dismissPopup();
                switch (state) {
                    case 0: {
                        sortMenuHelper.select(state);
                        px_title.setText("默认排序");
                        loadMembersByRole();
                        break;
                    }
                    case 1: {
                        px_title.setText("优先在线成员");
                        loadOnlineMembers();
                        break;
                    }
                    case 2: {
                        px_title.setText("按活跃时间");
                        loadMembersByActivity();
                        break;
                    }
                    case 3: {
                        px_title.setText("按加群时间");
                        loadMembersByJoinTime();
                        break;
                    }
                    default:
                        break;
                }
            }
        });
        sortMenuHelper.setClickListeners(sortMenu);
        px_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                togglePopup();
            }
        });

        // Registers the screen with ActivityController, reads the group ID used by every request,
        // then starts request 30 for group info.
        ActivityController.addActivity(this);
        groupId = getIntent().getStringExtra("targetId");
        request(30);


        LayoutInflater.from(GroupMemberActivity.this).inflate(R.layout.conversation_head_view,null);

        memberListView = findViewById(R.id.groupmember_listView);

        // Builds the first list: members with role "0" first, then every role other than "0" and
        // "1" sorted by PinyinComparator2, then role "1" sorted the same way. For roles "1", "0",
        // "2", "2" the order is the "0" member, the two "2" members in pinyin order, then the "1"
        // member.
        SealUserInfoManager.getInstance().getGroupMembers(groupId, new SealUserInfoManager.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                List<GroupMember> result = (List<GroupMember>) o;
                // A null result leaves members and memberAdapter null, so the search watcher
                // returns early and no list is shown; errors are ignored as well.
                if (result != null) {
                    List<GroupMember> tempList1 = new ArrayList<>();
                    List<GroupMember> tempList2 = new ArrayList<>();
                    List<GroupMember> tempList3 = new ArrayList<>();
                    for (GroupMember m : result) {
                        String role = m.getRole();
                        if (role.equals("0")) {
                            tempList1.add(m);
                        } else if (role.equals("1")) {
                            tempList3.add(m);
                        } else {
                            tempList2.add(m);
                        }
                    }
                    List<GroupMember> members = new ArrayList<>();//所有成员
                    members.addAll(tempList1);
                    //将成员排序
                    Collections.sort(tempList2, new PinyinComparator2());
                    members.addAll(tempList2);
                    Collections.sort(tempList3, new PinyinComparator2());
                    members.addAll(tempList3);
                    GroupMemberActivity.this.members = members;
                    // The adapter's selection callback leads to removeMembers, a separate path
                    // from the delete button's request 23.
                    memberAdapter = new GroupMemberAdapter(mContext, members,
                            isManage, isCreator,
                            new OnMembersSelectedListener() {
                                @Override
                                public void onMembersSelected(ArrayList<GroupMember> users) {
                                    removeMembers(users, groupId);
                                }
                            });
                    memberListView.setAdapter(memberAdapter);

                }
            }

            @Override
            public void onError(String s) {

            }
        });

        memberListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // While searching, the adapter shows filteredMembers, so the position must
                        // index that list; with an empty search the position indexes members
                        // directly.
                        GroupMember user = null;
                        if (filterMode == 0) {
                            user = members.get(position);
                        } else {
                            user = filteredMembers.get(position);
                        }
                        String userId = user.getUserId();
                        Intent intent = new Intent();
                        // The current user always opens PersonalActivity, even in groups that hide
                        // members from one another.
                        if (userId.equals(RongIM.getInstance().getCurrentUserId())) {
                            intent.putExtra("targetId", userId);
                            intent.setClass(mContext, PersonalActivity.class);
                            mContext.startActivity(intent);
                        }
                        else if (isCreator || isManage ||(groupInfo != null && groupInfo.getResult() != null && groupInfo.getResult().getViewFlag().equals("0"))) {//创建者、管理员或群允许查看成员
                            // With a cached friend list the target is chosen at once:
                            // FriendInfoActivity with "group_grid" for a friend, otherwise
                            // GroupNotFriendActivity when groupId is non-empty; the group ID, both
                            // role flags and the target user are passed along.
                            if (friends != null) {
                                if (user.getUserId().equals(RongIM.getInstance().getCurrentUserId())) {
                                    intent.putExtra("targetId", user.getUserId());
                                    intent.setClass(mContext, PersonalActivity.class);
                                    startActivity(intent);
                                } else {

                                    boolean isExist = false;
                                    for (Friend item : friends) {
                                        if (item.getUserId().equals(user.getUserId())) {
                                            isExist = true;
                                            break;
                                        }
                                    }
                                    if (isExist) {
                                        intent.setClass(mContext, FriendInfoActivity.class);
                                        intent.putExtra("group_grid", true);
                                    } else if (!StringUtils2.isEmpty(groupId))
                                        intent.setClass(mContext, GroupNotFriendActivity.class);
                                    intent.putExtra("groupId", groupId);
                                    intent.putExtra("mIsCreator", isCreator);
                                    intent.putExtra("mIsManage", isManage);
                                    intent.putExtra("targetId", user.getUserId());
                                    mContext.startActivity(intent);
                                }
                            } else {
                                if (user.getUserId().equals(RongIM.getInstance().getCurrentUserId())) {
                                    intent.putExtra("targetId", user.getUserId());
                                    intent.setClass(mContext, PersonalActivity.class);
                                    startActivity(intent);
                                    return;
                                }
                                // Held in a final local so the asynchronous friend callback can
                                // read the clicked member.
                                final GroupMember clickedMember = user;
                                // Without a cache, friends are fetched first and cached only when
                                // the list is non-empty; an empty list sends this click to
                                // GroupNotFriendActivity, and the next click fetches again.
                                SealUserInfoManager.getInstance().getFriends(new SealUserInfoManager.ResultCallback() {
                                    @Override
                                    public void onSuccess(Object o) {
                                        List<Friend> friends = (List<Friend>) o;
                                        Intent targetIntent = new Intent();
                                        if (friends != null && friends.size() > 0) {
                                            GroupMemberActivity.this.friends = friends;


                                            // 如果是好友，跳到好友信息界面
                                            boolean isExist = false;
                                            for (Friend item : friends) {
                                                if (item.getUserId().equals(clickedMember.getUserId())) {
                                                    isExist = true;
                                                    break;
                                                }
                                            }
                                            if (isExist) {

                                                targetIntent.setClass(mContext, FriendInfoActivity.class);
                                                targetIntent.putExtra("group_grid", true);
                                            } else if (!StringUtils2.isEmpty(groupId))
                                                targetIntent.setClass(mContext, GroupNotFriendActivity.class);
                                        }
                                        else {
                                            targetIntent.setClass(mContext, GroupNotFriendActivity.class);
                                        }
                                        targetIntent.putExtra("mIsCreator", isCreator);
                                        targetIntent.putExtra("mIsManage", isManage);
                                        targetIntent.putExtra("groupId", groupId);
                                        targetIntent.putExtra("targetId", clickedMember.getUserId());
                                        mContext.startActivity(targetIntent);
                                    }

                                    @Override
                                    public void onError(String s) {

                                    }
                                });
                            }
                        }
                        else {
                            // Reached by ordinary members when groupInfo is missing or its
                            // viewFlag is not "0".
                            ToastUtil.showShort(mContext,"当前群不允许互相查看群成员");
                        }
                    }
                }
        );


        search_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void afterTextChanged(Editable editable) {
                // Typing before the first member load has built the adapter is ignored.
                if (memberAdapter == null) {
                    return;
                }

                // For example, typing "12" sets filterMode to 1 and filters; clearing the box sets
                // it back to 0, and filterMembers then restores the full list.
                if (StringUtils2.isEmpty(search_et.getText().toString())) {
                    filterMode = 0;
                } else {
                    filterMode = 1;
                }
                filterMembers(editable.toString());
            }

        });

    }

    /**
     * Rebuilds filteredMembers from members and hands it to the adapter. A non-empty query keeps
     * members whose user ID, name or display name contains it, or whose HhNo contains it when
     * present; String.contains is case-sensitive, so "Ann" does not match "ann". An empty query
     * makes filteredMembers the members list itself, not a copy.
     */
    private void filterMembers(String str) {

        filteredMembers = new ArrayList<>();

        if (!TextUtils.isEmpty(str)) {
            filteredMembers.clear();
            for (GroupMember user : members) {
                String key = user.getUserId();
                String name = user.getName();
                String alis = user.getDisplayName();
                String hhNo = user.getHhNo();

                if (key.contains(str.toString()) || name.contains(str.toString()) || alis.contains(str.toString()) || (hhNo != null && hhNo.contains(str.toString())))
                {
                    filteredMembers.add(user);
                }
            }
        } else {
            filteredMembers = members;
        }

        // With at least one match the no-result label is hidden; with zero matches its visibility
        // is left as it was.
        if (filteredMembers.size() > 0)
        {
            mTv_noFilter.setVisibility(View.GONE);
        }

        memberAdapter.setData(filteredMembers);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_grid_view);

        // Loads the local Groups record into group; the online, activity and join-time sorts check
        // it before sending request 1000.
        SealUserInfoManager.getInstance().getGroupsByID(groupId, new SealUserInfoManager.ResultCallback() {
            @Override
            public void onSuccess(Object o) {

                Groups result = (Groups) o;
                if (result != null) {
                    group = result;
                }
            }

            @Override
            public void onError(String s) {

            }
        });

    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {

        // Only request 23 reports a failure, by closing the loading dialog and showing the failure
        // string; failures of 30 and 1000 show nothing.
        switch (requestCode) {
            case 23:
                LoadDialog.dismiss(mContext);
                NToast.shortToast(mContext, mContext.getString(R.string.remove_group_member_request_failed));
                break;

        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {

        // A null result is ignored for every request code except the delete, which dismisses its
        // dialog.
        if (result != null) {
            switch (requestCode) {
                case 1000: {
                    // Server-sorted reload: each entry becomes a GroupMember carrying the group's
                    // name, its spelling and portrait from group, plus CharacterParser spellings
                    // of the nickname and display name, with the role stored as a string.
                    GetGroupMemberResponse response = (GetGroupMemberResponse) result;
                    if (response.getCode() == 200) {

                        List<GetGroupMemberResponse.ResultEntity> results = response.getResult();
                        List<GroupMember> allMembers = new ArrayList<>();
                        for (GetGroupMemberResponse.ResultEntity re : results) {
                            // Both stay null while group is unset; the sort loaders send this
                            // request only after group has loaded.
                            String groupName = null;
                            String groupPortraitStr = null;
                            if (group != null)
                            {
                                groupName = group.getName();
                                groupPortraitStr = group.getPortraitUri();
                            }

                            GroupMember groupMember = new GroupMember(
                                    groupId,
                                    re.getUser().getId(),
                                    re.getUser().getNickname(),
                                    Uri.parse(re.getUser().getPortraitUri()),
                                    re.getDisplayName(),
                                    CharacterParser.getInstance().getSpelling(re.getUser().getNickname()),
                                    CharacterParser.getInstance().getSpelling(re.getDisplayName()),
                                    groupName,
                                    CharacterParser.getInstance().getSpelling(groupName),
                                    groupPortraitStr, re.getRole() + "",
                                    re.getUser().getHhNo());
                            allMembers.add(groupMember);
                        }
                        // The list is replaced in place and filtered again with the current search
                        // text, so a sort change keeps any active search.
                        members.clear();
                        members.addAll(allMembers);
                        filterMembers(search_et.getText().toString());
                    }
                    break;
                }

                case 30:
                    // A 404 closes the screen with a toast, a group-list refresh with no callback
                    // and result code 501; a 500 only shows a toast. Any other code is just kept
                    // in groupInfo for the click check.
                    groupInfo = (GetGroupInfoResponse) result;

                    if (groupInfo.getCode() == 404) {
                        ToastUtil.showShort(mContext,"未知群组");
                        SealUserInfoManager.getInstance().getNewGroups(null);
                        setResult(501);
                        finish();
                    }
                    else if (groupInfo.getCode() == 500){
                        ToastUtil.showShort(mContext,"应用服务器内部错误");
                    }

                    break;
                case 23:

                    DeleteGroupMemberResponse deleteResponse = (DeleteGroupMemberResponse) result;
                    // On 200 the removed members are stored in GroupMemberModel's shared instance
                    // and result code 102 is set before finishing; on 400 the
                    // creator_can_not_remove_self message is shown.
                    if (deleteResponse.getCode() == 200) {

                        Intent intent = new Intent();
                        GroupMemberModel.getInstance().groupMember = selectedMembers;
                        setResult(102, intent);

                        LoadDialog.dismiss(mContext);
                        NToast.shortToast(mContext, getString(R.string.remove_successful));
                        finish();

                    } else if (deleteResponse.getCode() == 400) {
                        LoadDialog.dismiss(mContext);
                        NToast.shortToast(mContext, mContext.getString(R.string.creator_can_not_remove_self));
                    } else {
                        LoadDialog.dismiss(mContext);
                        NToast.shortToast(mContext, mContext.getString(R.string.remove_group_member_request_failed));
                    }
                    break;


            }
        } else if (requestCode == 23) {
            LoadDialog.dismiss(mContext);
            NToast.shortToast(mContext, mContext.getString(R.string.remove_group_member_request_failed));
        }
    }



    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        switch (requestCode) {
            case 1000:
                return action.getGroupMember_1(groupId, sortType);
            case 23:
                List<String> stringList = new ArrayList<>();
                // Deletes every member in selectedMembers. The delete button replaces this list
                // with the adapter's current selection before sending.
                for (GroupMember groupMember : selectedMembers) {
                    stringList.add(groupMember.getUserId());
                }
                return action.deleGroupMember(groupId, stringList);
            case 30:
                return action.getGroupInfo(groupId);

        }
        return super.doInBackground(requestCode, id);
    }

    /**
     * Callback the adapter uses to hand over the members picked for removal.
     */
    public interface OnMembersSelectedListener {
        void onMembersSelected(ArrayList<GroupMember> users);
    }

    /**
     * Closes the sort popup only if it is showing, so it can be called after any sort choice.
     */
    public void dismissPopup() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Re-applies touch settings and an empty bitmap background on each call, then flips
     * visibility; when shown, the popup drops below px_right, shifted by -330 and -10 pixels.
     */
    public void togglePopup() {
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable(
                getResources(), (Bitmap) null));
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            popupWindow.showAsDropDown(px_right,-330,-10);
        }
    }

    /**
     * Default sort: resets sortType to "", reloads members from SealUserInfoManager with the same
     * role-then-pinyin order as initView, refills members in place and filters again with the
     * search text.
     */
    public void loadMembersByRole() {
    sortType = "";
    SealUserInfoManager.getInstance().getGroupMembers(groupId, new SealUserInfoManager.ResultCallback() {
        @Override
        public void onSuccess(Object o) {
            List<GroupMember> result = (List<GroupMember>) o;
            if (result != null) {
                List<GroupMember> tempList1 = new ArrayList<>();
                List<GroupMember> tempList2 = new ArrayList<>();
                List<GroupMember> tempList3 = new ArrayList<>();
                for (GroupMember m : result) {
                    String role = m.getRole();
                    if (role.equals("0")) {
                        tempList1.add(m);
                    } else if (role.equals("1")) {
                        tempList3.add(m);
                    } else {
                        tempList2.add(m);
                    }
                }
                List<GroupMember> members = new ArrayList<>();//所有成员
                members.addAll(tempList1);
                //将成员排序
                Collections.sort(tempList2, new PinyinComparator2());
                members.addAll(tempList2);
                Collections.sort(tempList3, new PinyinComparator2());
                members.addAll(tempList3);
                GroupMemberActivity.this.members.clear();
                GroupMemberActivity.this.members.addAll(members);
                filterMembers(search_et.getText().toString());

            }
        }

        @Override
        public void onError(String s) {

        }
    });
}
    /**
     * Each of the three server sorts sets its sortType key and sends request 1000, but only once
     * group has loaded; otherwise it shows a hint and leaves the list as it is.
     */
    public void loadOnlineMembers() {
    if (group != null) {
        this.sortType = "online";
        request(1000);
    } else {
        showToast("群数据加载缓慢，请稍后再试");
    }


}
    public void loadMembersByActivity() {
    if (group != null) {
        this.sortType = "lasttime";
        request(1000);
    } else {
        showToast("群数据加载缓慢，请稍后再试");
    }
}
    public void loadMembersByJoinTime() {
    if (group != null) {
        this.sortType = "addtime";
        request(1000);
    } else {
        showToast("群数据加载缓慢，请稍后再试");
    }
}
    /**
     * Posts a removal request to WebApiByCloud.ashx outside the request-code path. The body has
     * four fields: method, the RSA-encoded method name; param, the encrypted JSON of device, user
     * ID, token, group ID and the user IDs under "l_name"; reqtime in milliseconds; and sign.
     */
    private void removeMembers(ArrayList<GroupMember> users, String gid) {
        final LoadingHelper loadingHelper = new LoadingHelper(mContext);
        loadingHelper.show();

        if (loadingHelper != null) loadingHelper.show();

        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");
        String method = RSAUtil.httprsa("RemoveMemebersOnly", Url.RSA_KRY);
        params.addBodyParameter("method", method);
        Map<String, Object> map = new HashMap<>();
        map.put("device", "2");
        map.put("u_id", UserCahe.getInstance().getUser().getU_id());
        map.put("token", UserCahe.getInstance().getUser().getToken());
        map.put("gid",gid);
        ArrayList<String> userIds = new ArrayList<>();
        // Members are read through the UserInfo type here, and only their user IDs are sent.
        for (UserInfo u : users)
        {
            userIds.add(u.getUserId());
        }
        map.put("l_name",userIds);
        String httpencrypt = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(map));
        params.addBodyParameter("param", httpencrypt);
        String Reqtime = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime", Reqtime);
        // The signature is the MD5 of method, param, reqtime and Url.API_KEY joined in that order,
        // so any change to those three values must happen before this step; if MD5 is unavailable,
        // sign stays null.
        String sign = null;
        try {
            sign = Md5.getMD532(method + httpencrypt + Reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                handleResult(result);

            }

            // Status "1" shows a success toast and finishes; "99" shows a login-expired toast and
            // calls GoLogin. Otherwise a network check picks the offline toast, and failing that
            // the server message is shown when it is not empty. The loading view is reset first in
            // every case.
            public void handleResult(String result) {
                loadingHelper.reset();
                ServiceModel model = GsonUtil.fromJsonToObject(result, ServiceModel.class);
                if (model != null && model.getStatus().equals("1")) {
                    showToast("删除成功");
                    finish();
                } else {
                    if (model != null && model.getStatus().equals("99")) {
                        showToast("登录信息过期，请重新登录");
                        GoLogin();
                    } else if (!NetUtils.isNet(mContext)) {
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                    } else {
                        if (model != null && model.getMsg() != null && !model.getMsg().equals(""))
                            Toast.makeText(mContext, model.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadingHelper.reset();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                // A cancelled request shows a toast and leaves the loading view as it is.
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
            }
        });
    }

}
