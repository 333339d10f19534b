/*
 * Loads the group's members from SealUserInfoManager, keeps those with role "1", sorts them with
 * PinyinComparator2 and shows them in a sticky-header list. The commit button posts the selected
 * ids to UpdateMemberRole and closes with result 7777 once the post succeeds. initData relies on
 * the groupId and the adapter that initView sets up.
 */
package com.taltafen.qredpacket;

import android.os.Bundle;
import android.view.View;

import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.db.GroupMember;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.adapter.GroupMemberAdapter1;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.util.pinyin.PinyinComparator2;
import com.taltafen.qredpacket.view.listview.StickyListHeadersListView;
import com.taltafen.qredpacket.http.ApiRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;

/**
 * Picks ordinary members (role "1") of group "groupId" to become managers (backend
 * UpdateMemberRole with flag "1"; GroupKeepActivity removes managers with flag "0"). With
 * "deleteMode" the rows carry selection boxes. On success the screen closes with result 7777.
 */
public class AddManageActivity extends KTBaseActivity {

    private StickyListHeadersListView listView;
    private GroupMemberAdapter1 adapter;
    private String groupId;
    /**
     * Shared with the adapter and refilled in place on each load.
     */
    private final List<GroupMember> members = new ArrayList<>();

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_manage);
    }

    @Override
    public void initView() {
        setTitle("添加管理员", R.mipmap.back_img);
        setNewActionBar();
        groupId = getIntent().getStringExtra("groupId");
        listView = findViewById(R.id.add_manage_list_view);
        adapter = new GroupMemberAdapter1(mContext, members);
        // Selection boxes are shown unless the caller passes deleteMode false.
        adapter.show = getIntent().getBooleanExtra("deleteMode", true);
        listView.setAdapter(adapter);
        findViewById(R.id.add_manage_commit_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
    }

    @Override
    public void initData() {
        SealUserInfoManager.getInstance().getGroupMembers(groupId, new SealUserInfoManager.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                // Unchecked cast: the manager's result is taken to be a list of GroupMember.
                List<GroupMember> list = (List<GroupMember>) o;
                members.clear();
                if (list != null) {
                    for (GroupMember member : list) {
                        // Members of any other role are left out of the list.
                        if ("1".equals(member.getRole())) {
                            members.add(member);
                        }
                    }
                }
                Collections.sort(members, new PinyinComparator2());
                adapter.setData(members);
            }

            // A failed load is silent and leaves the list as it was, empty on first load.
            @Override
            public void onError(String s) {
            }
        });
    }

    private void commit() {
        // A copy, so the request holds its own list of the ids chosen at this moment.
        List<String> selected = new ArrayList<>(adapter.getSelectedUser());
        // With nothing selected it stops here with a prompt and sends no request.
        if (selected.isEmpty()) {
            showToast("请选择成员");
            return;
        }
        Map<String, Object> values = new HashMap<>();
        values.put("l_Member", selected);
        values.put("flag", "1");
        values.put("gid", groupId + "");
        ApiRequest.post(AddManageActivity.this, "UpdateMemberRole", values, new ApiRequest.Callback() {
            @Override
            public void onData(String data) {
                showToast("设置成功");
                // Only onData is handled, so the screen closes only after a successful post.
                setResult(7777);
                finish();
            }
        });
    }


}
