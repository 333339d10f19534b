/*
 * Lets the user pick exactly one member of a group as the recipient of an exclusive red packet and
 * hands that choice back to the calling screen. initView reads the group id and role flags from
 * the intent, starts request 30 for the group info, and asks SealUserInfoManager for the member
 * list. handleMembers orders the members and builds the adapter, and the search box then filters
 * that list. The group info reply and the member list can arrive in either order, so the response
 * is stored and handed to the adapter from whichever callback runs last. The confirm button
 * returns result code 1003 with the selection under "data".
 */
package com.taltafen.qredpacket;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.db.GroupMember;
import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.response.GetGroupInfoResponse;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.adapter.RedPacketSelectUserAdapter;
import com.taltafen.qredpacket.b.HeadRightClickListener;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.util.ActivityController;
import com.taltafen.qredpacket.util.ToastUtil;
import com.taltafen.qredpacket.util.pinyin.PinyinComparator2;
import com.taltafen.qredpacket.view.listview.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RedPacketSelectUserActivity extends KTBaseActivity {

    /**
     * Group id taken from the intent; both the group info request and the member lookup use it.
     */
    String groupId;
    boolean isCreator;
    boolean isManage;
    /**
     * Set in onSuccess; it is still null if the members arrive first, and onSuccess then pushes it
     * into the adapter.
     */
    GetGroupInfoResponse groupInfoResponse;
    /**
     * Full ordered member list; it stays null until handleMembers runs, and filterMembers does
     * nothing while it is null.
     */
    List<GroupMember> groupMembers;
    /**
     * Rebuilt on every text change in the search box.
     */
    List<GroupMember> filteredMembers;
    private StickyListHeadersListView listView;
    private RedPacketSelectUserAdapter adapter;

    @BindView(R.id.search_et)
    EditText search_et;
    @BindView(R.id.tv_noFilter)
    TextView mTv_noFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_packet_select_user);
    }

    @Override
    public void initView() {
        setTitle("选择领取人",R.mipmap.back_img);
        setTextRight(R.string.ok);
        setNewActionBar();
        setTextRightColor("#FFFFFF");
        // Confirm accepts exactly one selection: one selected user returns result 1003 and
        // finishes, two or more show the single-recipient toast, and none shows the select-one
        // toast.
        setmMXGActionBarListener(new HeadRightClickListener() {
            @Override
            public void doResult() {
                List<String> data = adapter.getSelectedUser();
                if(data.size()==1){
                    Intent intent = new Intent();
                    intent.putExtra("data", adapter.getSelectedUser());
                    setResult(1003, intent);
                    finish();
                }else if(data.size()>1){
                    showToast("专属红包只能有一位领取人");
                }else{
                    showToast("请选择至少一位领取人");
                }
            }
        });

        groupId = getIntent().getStringExtra("groupId");
        // Both flags default to false when the caller leaves them out; they are passed unchanged
        // to the adapter.
        isCreator = getIntent().getBooleanExtra("mIsCreator", false);
        isManage = getIntent().getBooleanExtra("mIsManage", false);

        ActivityController.addActivity(this);
        listView = findViewById(R.id.groupmember_listView);
        // Code 30 is the same code that doInBackground and onSuccess switch on to fetch and handle
        // the group info.
        request(30);
        //搜索框事件处理
        search_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                filterMembers(editable.toString());
            }
        });
        // Errors are ignored, so the list and adapter stay unset and search input has no effect.
        SealUserInfoManager.getInstance().getGroupMembers(groupId, new SealUserInfoManager.ResultCallback<List<GroupMember>>() {
            @Override
            public void onSuccess(List<GroupMember> groupMemberInformation) {
                handleMembers(groupMemberInformation);
            }

            @Override
            public void onError(String errString) {

            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    protected int getLayoutId() {
        return 0;
    }


    /**
     * 处理群成员
     */
    public void handleMembers(List<GroupMember> list) {
        // A null list leaves groupMembers and adapter unset.
        if (list != null) {
            final List<GroupMember> oList = new ArrayList<>();
            List<GroupMember> newList = new ArrayList<>();
            List<GroupMember> managerList = new ArrayList<>();
            // Members are split by role string. Role "0" keeps its arrival order at the top, roles
            // other than "0" and "1" are pinyin-sorted in the middle, and role "1" is
            // pinyin-sorted at the end. For example, roles [1, 2, 0, 2] become [0, 2, 2, 1].
            for (GroupMember member : list) {
                if (member.getRole().equals("0")) {
                    newList.add(member);
                } else if (member.getRole().equals("1")) {
                    managerList.add(member);
                } else {
                    oList.add(member);
                }
            }
            List<GroupMember> groupMemberList = new ArrayList<>();
            groupMemberList.addAll(newList);
            Collections.sort(oList, new PinyinComparator2());
            groupMemberList.addAll(oList);
            Collections.sort(managerList, new PinyinComparator2());
            groupMemberList.addAll(managerList);
            groupMembers = groupMemberList;
            adapter = new RedPacketSelectUserAdapter(mContext, groupMembers, isCreator, isManage);
            // This may be null if the group info has not arrived yet; onSuccess sets it later.
            adapter.setResponse(groupInfoResponse);
            listView.setAdapter(adapter);
        }
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        switch (requestCode) {
            case 30:
                // Any request code other than 30 falls through to the base class.
                return action.getGroupInfo(groupId);
        }
        return super.doInBackground(requestCode, id);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (result != null) {
            switch (requestCode) {
                case 30:
                    groupInfoResponse = (GetGroupInfoResponse) result;
                    // The reply can land after handleMembers has already built the adapter, so the
                    // adapter is updated here as well.
                    if (adapter != null) adapter.setResponse(groupInfoResponse);

                    // Code 404 shows a toast, refreshes the group list, and finishes with result
                    // 501. Code 500 only shows a toast. Other non-200 codes are silent.
                    if (groupInfoResponse.getCode() != 200) {
                        if (groupInfoResponse.getCode() == 404) {
                            ToastUtil.showShort(mContext, "未知群组");
                            SealUserInfoManager.getInstance().getNewGroups(null);
                            setResult(501);
                            finish();
                        } else if (groupInfoResponse.getCode() == 500) {
                            ToastUtil.showShort(mContext, "应用服务器内部错误");
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
    }

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }
    /**
     * 通过搜索框过滤用户
     *
     * @param searchText
     */
    private void filterMembers(String searchText) {
        // Typing before the members have loaded changes nothing.
        if (groupMembers == null || adapter == null) {
            return;
        }
        filteredMembers = new ArrayList<>();
        // Matching is a case-sensitive substring test on user id, display name, name and hhNo, and
        // a null hhNo is skipped. For example, "12" matches the user id "5123".
        if (!TextUtils.isEmpty(searchText)) {
            filteredMembers.clear();
            for (GroupMember member : groupMembers) {
                String id = member.getUserId();
                String name = member.getName();
                String gname = member.getDisplayName();
                String hhNo = member.getHhNo();
                if (id.contains(searchText) || gname.contains(searchText)
                        || name.contains(searchText) || (hhNo != null && hhNo.contains(searchText))
                   ) {
                    filteredMembers.add(member);
                }
            }
        }else {
            // With empty text this is the same list object as groupMembers, so the sort below
            // reorders the full list in place and replaces the role order set by handleMembers.
            filteredMembers= groupMembers;
        }

        // The label is only hidden here, when at least one member matches.
        if(filteredMembers.size()>0)
            mTv_noFilter.setVisibility(View.GONE);
        // Results are always re-sorted by pinyin alone, so filtered results are not grouped by
        // role.
        Collections.sort(filteredMembers, new PinyinComparator2());
        adapter.setData(filteredMembers);
    }
}
