/*
 * Lets the user pick one group member, or the whole group, to mention, and reports the choice
 * through the static listener rather than through an activity result. start records the caller's
 * EditText in the static holder chain and launches with request code 30. initView shows the
 * all-members row only for a creator or manager, then loads members asynchronously and lists them
 * without the current user, sorted by PinyinComparator2. A tap reports code 31 with that member,
 * the all row reports 32 with null, and search runs through SearchAtMemberActivity on request 33.
 * onDestroy undoes the holder change that start made.
 */
package com.taltafen.qredpacket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.db.GroupMember;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.Mode.GroupMemberInfoModel;
import com.taltafen.qredpacket.Mode.ParentLinkedHolder;
import com.taltafen.qredpacket.adapter.GroupMemberAdapter1;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTApplication;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.util.StatusBarUtils;
import com.taltafen.qredpacket.util.pinyin.PinyinComparator2;
import com.taltafen.qredpacket.view.listview.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChooseAtMemberActivity extends KTBaseActivity{

    /**
     * Stays without an adapter until handleMembers runs in the member-loading callback, so the
     * list is empty until then.
     */
    private StickyListHeadersListView listView;
    /**
     * Shared by every instance and called with no null check on each selection path, so
     * setListener must run before the user can pick anything.
     */
    public static MemberSelectListener listener;
    /**
     * The same list object the member callback delivered, cut down and sorted in place, and also
     * the list given to the adapter.
     */
    private List<GroupMember> members;
    private GroupMemberAdapter1 adapter;
    String groupId;

    private List<GroupMember> currentUserMembers = new ArrayList<>();
    boolean isCreator;
    boolean isManager;

    /**
     * Guarded by the class lock in start, onDestroy and the item click.
     */
    private static ParentLinkedHolder<EditText> editTextHolder;
    private LinearLayout groupAllLayout;

    private LinearLayout searchTitleLayout;

    private ImageButton returnButton;
    private TextView leftTitleText;
    private TextView titleText;
    public Button commitButton;

    public static void setListener(MemberSelectListener listener) {
        ChooseAtMemberActivity.listener = listener;
    }

    /**
     * Launches with request code 30 and passes the group id and both role flags as extras that
     * initView reads back.
     */
    public static void start(Context context, EditText editText, String groupId, boolean isCreater, boolean isManage) {
        synchronized (ChooseAtMemberActivity.class) {
            // The holder built around the new EditText, with the current static holder passed to
            // addParent, replaces the static field; onDestroy swaps it for what putParent returns.
            editTextHolder = new ParentLinkedHolder<>(editText).addParent(editTextHolder);
        }
        Intent intent = new Intent(context, ChooseAtMemberActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("mIsCreator", isCreater);
        intent.putExtra("mIsManage", isManage);
        ((Activity)context).startActivityForResult(intent, 30);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_at_member);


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
    public void initView() {
        setHeadVisibility(View.GONE);
        StatusBarUtils.setWindowStatusBarColor(mContext, R.color.actionbar_bg_new);
        listView = findViewById(R.id.at_member_list_view);
        groupAllLayout = findViewById(R.id.ll_groupAll);
        searchTitleLayout = findViewById(R.id.search_title);

        // The label goes into the left title slot and the centre title is empty; no commit button
        // is shown.
        setTitleBar(true, true, "选择成员", "", false, "");

        groupId = getIntent().getStringExtra("groupId");
        isCreator = getIntent().getBooleanExtra("mIsCreator", false);
        isManager = getIntent().getBooleanExtra("mIsManage", false);
        // Only a group creator or manager may mention everyone, so the all-members row is hidden
        // for other users.
        if (isCreator || isManager) {
            groupAllLayout.setVisibility(View.VISIBLE);
        } else {
            groupAllLayout.setVisibility(View.GONE);
        }

        // The result arrives through a callback, so members stays null and the list stays empty
        // until onSuccess hands the list to handleMembers.
        SealUserInfoManager.getInstance().getGroupMembers(groupId, new SealUserInfoManager.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                handleMembers((List<GroupMember>) o);
            }

            @Override
            public void onError(String s) {

            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is used directly as an index into members, the same sorted
                // list the adapter shows, so they must stay in step.
                GroupMember groupMember = members.get(position);
                Intent intent = new Intent();
                String selectedMemberName = groupMember.getDisplayName();
                synchronized (ChooseAtMemberActivity.class) {
                    if (editTextHolder != null && editTextHolder.item != null) {
                        intent.putExtra("name", selectedMemberName);
                    }
                }
                // Result code 31 means one member was chosen; the activity closes right after
                // reporting.
                listener.doresult(groupMember, 31);
                finish();
            }
        });

        groupAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Result code 32 with a null member means the whole group was chosen.
                listener.doresult(null, 32);
                finish();
            }
        });

        searchTitleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChooseAtMemberActivity.this, SearchAtMemberActivity.class);
                // The member list goes to the search screen through a static field on
                // KTApplication instead of the Intent.
                KTApplication.mSearchAtMember = members;
                startActivityForResult(intent, 33);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; any return from the search screen with non-null data counts
        // as a selection.
        if (requestCode == 33) {
            GroupMember groupMember;
            if (data != null){
                // The search screen leaves its pick in the GroupMemberInfoModel singleton, not in
                // the returned Intent.
                groupMember = GroupMemberInfoModel.getInstance().friendInfo;
                listener.doresult(groupMember, 31);
                // Clearing the singleton keeps a later search from reporting this member again.
                GroupMemberInfoModel.getInstance().friendInfo = null;
                finish();
            }
        }
    }

    @Override
    public void initData() {

    }

    /**
     * Flags only ever make views visible and never hide them, so with a false flag a view keeps
     * whatever visibility the layout gives it.
     */
    public void setTitleBar(boolean includeReturnBtn, boolean isShowLeftTitle, String titleLeft, String title,
                          boolean includeCommitBtn, String commitBtnText) {
        returnButton = findViewById(R.id.return_btn);
        leftTitleText = findViewById(R.id.jmui_title_left);
        titleText = findViewById(R.id.jmui_title_tv);
        commitButton = findViewById(R.id.jmui_commit_btn);
        if (includeReturnBtn) {
            returnButton.setVisibility(View.VISIBLE);
            returnButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        if (isShowLeftTitle) {
            leftTitleText.setVisibility(View.VISIBLE);
            leftTitleText.setText(titleLeft);
        }
        titleText.setText(title);
        if (includeCommitBtn) {
            commitButton.setVisibility(View.VISIBLE);
            commitButton.setText(commitBtnText);
        }
    }

    /**
     * A null list is ignored, which leaves the screen empty with no message.
     */
    private void handleMembers(List<GroupMember> data) {
        if (data != null) {
            members = data;
            // the current user is taken out of the selectable members
            for (GroupMember groupMember : members) {
                // If the current user's id appears more than once, clear then add keeps only the
                // last match, so currentUserMembers holds at most one entry.
                if (groupMember.getUserId().equals(UserCahe.getInstance().getUser().getU_id())) {
                    currentUserMembers.clear();
                    currentUserMembers.add(groupMember);
                }
            }
            // Example: members A, B and C where B is the current user gives currentUserMembers
            // [B], and after removeAll members is [A, C], which is then sorted.
            members.removeAll(currentUserMembers);
            Collections.sort(members, new PinyinComparator2());
            adapter = new GroupMemberAdapter1(this, members);
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        synchronized (ChooseAtMemberActivity.class) {
            if (editTextHolder != null) {
                // Runs under the same lock as start, so concurrent launches and teardowns change
                // the static holder one at a time.
                editTextHolder = editTextHolder.putParent();
            }
        }
    }

    /**
     * Result codes 31 and 32 tell apart a single member, passed as groupMember, from the whole
     * group, where groupMember is null.
     */
    public interface MemberSelectListener {
        void doresult(GroupMember groupMember, int resultCode);
    }
}
