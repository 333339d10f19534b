/*
 * onCreate checks the launch Uri, resets the static per-chat state, and records the open target in
 * KTApplication. It then starts the async relationship lookup, sets the title-bar action for the
 * chat type, and adds the fragment into a container built in code. The lookup callbacks drop any
 * result whose target is no longer KTApplication.currentmTargetId, so a late answer for a closed
 * chat cannot overwrite a newer one. Title-bar actions read the flags when tapped, so they see
 * whatever has arrived by then.
 */
package cn.rongcloud.im.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.FriendInfoActivity;
import com.taltafen.qredpacket.GroupInfoActivity;
import com.taltafen.qredpacket.GroupMemberActivity;
import com.taltafen.qredpacket.MembersInChatActivity;
import com.taltafen.qredpacket.NewGroupNoticeActivity;
import com.taltafen.qredpacket.SelectFrinedsNewActivity;
import com.taltafen.qredpacket.PersonalActivity;
import com.taltafen.qredpacket.Mode.User;
import com.taltafen.qredpacket.b.HeadRightClickListener;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTApplication;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.base.UserCahe;

import java.util.List;
import java.util.Locale;

import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.db.Friend;
import cn.rongcloud.im.db.GroupMember;
import cn.rongcloud.im.ui.fragment.ConversationFragmentEx;
import io.rong.imlib.model.Conversation;

/**
 * The chat screen, opened by RongIM's start*Chat with the Uri
 * rong://<package>/conversation/<type>?targetId=..&title=..; it hosts ConversationFragmentEx.
 * The statics describe the open conversation for the plugins and providers: the logged-in user,
 * whether the private partner is a friend (true in groups), and whether I own or manage the group.
 * The title bar leads to the chat's settings: the group's page, or the partner's profile.
 */
public class ConversationActivity extends KTBaseActivity {

    /**
     * Shared by every instance and overwritten in each onCreate, so opening another conversation
     * replaces them for all readers.
     */
    public static User user;
    /**
     * Starts true outside private chats. In private chats it is false until getFriendByID reports
     * a friend, and an error leaves it false.
     */
    public static boolean mIsFriend;
    public static boolean mIsCreate;
    public static boolean mIsManage;

    private String mTargetId;
    private Conversation.ConversationType mConversationType;

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        // The content view is set in onCreate from a container built in code.
        return 0;
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        // A missing Uri, type segment or targetId closes the screen before any static state is
        // touched.
        if (uri == null || uri.getLastPathSegment() == null || TextUtils.isEmpty(uri.getQueryParameter("targetId"))) {
            finish();
            return;
        }
        mTargetId = uri.getQueryParameter("targetId");
        try {
            // Locale.US keeps the upper-casing independent of the device locale, so "private"
            // always becomes PRIVATE. A segment that names no ConversationType closes the screen.
            mConversationType = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
        } catch (IllegalArgumentException e) {
            finish();
            return;
        }
        String title = uri.getQueryParameter("title");
        // An empty or absent title shows the target id instead.
        setTitle(TextUtils.isEmpty(title) ? mTargetId : title);

        user = UserCahe.getInstance().getUser();
        // Role flags start false, so a previous group's rights never carry over while the member
        // list loads.
        mIsCreate = false;
        mIsManage = false;
        mIsFriend = mConversationType != Conversation.ConversationType.PRIVATE;
        // Set before loadRelation, because its callbacks compare their target against this value.
        KTApplication.currentmTargetId = mTargetId;
        KTApplication.currentmGroupId = mConversationType == Conversation.ConversationType.GROUP ? mTargetId : "";
        loadRelation();

        // The layout may lack text_right, hence the null check.
        View right = findViewById(R.id.text_right);
        if (mConversationType == Conversation.ConversationType.GROUP) {
            if (right != null) {
                right.setVisibility(View.VISIBLE);
            }
            // The dialog passes the tapped item's index as which, so GROUP_MENU's order decides
            // which screen each item opens.
            setRightUpdate("群设置", new HeadRightClickListener() {
                @Override
                public void doResult() {
                    // the group screens, each with the extras it reads
                    new AlertDialog.Builder(ConversationActivity.this)
                            .setItems(GROUP_MENU, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    openGroupScreen(which);
                                }
                            })
                            .show();
                }
            });
        } else if (mConversationType == Conversation.ConversationType.PRIVATE) {
            // the partner's profile: a friend's page, else the stranger's
            if (right != null) {
                right.setVisibility(View.VISIBLE);
            }
            setRightUpdate("聊天信息", new HeadRightClickListener() {
                @Override
                public void doResult() {
                    // Chooses the screen when tapped, using mIsFriend as last updated.
                    Intent intent = new Intent(ConversationActivity.this,
                            mIsFriend ? FriendInfoActivity.class : PersonalActivity.class);
                    intent.putExtra("targetId", mTargetId);
                    startActivity(intent);
                }
            });
        }

        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setContentView(container);
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            ConversationFragmentEx fragment = new ConversationFragmentEx();
            fragment.setUri(uri);
            getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commit();
        }
    }

    /**
     * Indexes 0 to 4 here must stay in step with the branches of openGroupScreen.
     */
    static final String[] GROUP_MENU = {"群管理", "群成员", "全部成员", "群公告", "邀请好友"};

    private void openGroupScreen(int which) {
        Intent intent = new Intent();
        if (which == 0) {
            intent.setClass(this, GroupInfoActivity.class);
            intent.putExtra("groupID", mTargetId);
        } else if (which == 1) {
            intent.setClass(this, GroupMemberActivity.class);
            intent.putExtra("targetId", mTargetId);
        } else if (which == 2) {
            intent.setClass(this, MembersInChatActivity.class);
            intent.putExtra("groupId", mTargetId);
            intent.putExtra("deleteMode", mIsCreate || mIsManage);
        } else if (which == 3) {
            intent.setClass(this, NewGroupNoticeActivity.class);
            intent.putExtra("groupId", mTargetId);
        } else {
            intent.setClass(this, SelectFrinedsNewActivity.class);
            intent.putExtra("GroupId", mTargetId);
        }
        intent.putExtra("mIsCreator", mIsCreate);
        intent.putExtra("mIsManage", mIsManage);
        startActivity(intent);
    }

    /**
     * Private chat: is the partner my friend. Group chat: my role in it ("0" owner, "2" manager).
     */
    private void loadRelation() {
        // Captured so the callbacks can tell whether an answer still belongs to the open chat.
        final String targetId = mTargetId;
        if (mConversationType == Conversation.ConversationType.PRIVATE) {
            SealUserInfoManager.getInstance().getFriendByID(targetId, new SealUserInfoManager.ResultCallback<Friend>() {
                @Override
                public void onSuccess(Friend friend) {
                    // Dropped if another conversation became current meanwhile; a null friend
                    // means not a friend.
                    if (targetId.equals(KTApplication.currentmTargetId)) {
                        mIsFriend = friend != null;
                    }
                }

                @Override
                public void onError(String errString) {
                }
            });
        } else if (mConversationType == Conversation.ConversationType.GROUP) {
            SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
            // An id missing from config gives "", which matches no member and leaves both flags
            // false.
            final String myId = sp.getString("loginid", "");
            SealUserInfoManager.getInstance().getGroupMembers(targetId, new SealUserInfoManager.ResultCallback<List<GroupMember>>() {
                @Override
                public void onSuccess(List<GroupMember> members) {
                    if (members == null || !targetId.equals(KTApplication.currentmTargetId)) {
                        return;
                    }
                    // Roles follow the method comment; for example, role "2" sets mIsCreate false
                    // and mIsManage true. If my id appeared twice, the last row would win.
                    for (GroupMember member : members) {
                        if (myId.equals(member.getUserId())) {
                            mIsCreate = "0".equals(member.getRole());
                            mIsManage = "2".equals(member.getRole());
                        }
                    }
                }

                @Override
                public void onError(String errString) {
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // A newer ConversationActivity may already have set its own target before this one is
        // destroyed, so the entry is cleared only while it still names this chat.
        if (mTargetId != null && mTargetId.equals(KTApplication.currentmTargetId)) {
            KTApplication.currentmTargetId = "";
            KTApplication.currentmGroupId = "";
        }
        super.onDestroy();
    }
}
