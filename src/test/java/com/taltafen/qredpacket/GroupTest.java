/*
 * Tests, end to end against the local backend, creating and listing groups, finding one and asking
 * to join it, and the owner's and managers' settings and member screens. server() builds a fresh
 * store in which Alice created the group, Bob joined with role 2 and Carol joined as a plain
 * member, and Alice is friends with both. Each test signs one user in, walks screens by tapping
 * views and following the activities they start, and waits on toasts or adapter counts through
 * AppRun.await. It then checks the Store objects directly, since the server changes the same group
 * and request objects the test holds. Notification taps are played by sending a click intent to
 * SealNotificationReceiver and starting the screen it asked the application to open.
 */
package com.taltafen.qredpacket;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.HandlerThread;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taltafen.backend.Backend;
import com.taltafen.backend.Store;
import com.taltafen.haihai.R;
import com.taltafen.qredpacket.base.KTConstant;

import cn.rongcloud.im.SealNotificationReceiver;
import cn.rongcloud.im.ui.activity.ConversationActivity;

import io.rong.push.notification.PushMessageReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import cn.rongcloud.im.message.NoticeMessage;
import io.rong.imlib.LocalImStore;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Creating, listing, finding and joining groups, their settings. */
@RunWith(RobolectricTestRunner.class)
public class GroupTest {

    /**
     * Set by server() before each test; these are the store's own objects, so the asserts see
     * every change the server makes.
     */
    Backend server;
    Store.User owner;
    Store.User manager;
    Store.User member;
    Store.Group group;

    @Before
    public void server() {
        // freshServer must run first: it resets the app's statics and the store that the accounts
        // and group below are added to.
        server = AppRun.freshServer();
        owner = AppRun.account("13800000001", "secret1", "Alice", "alice01");
        manager = AppRun.account("13800000002", "secret2", "Bob", "bob0002");
        member = AppRun.account("13800000003", "secret3", "Carol", "carol03");
        server.store.befriend(owner.id, manager.id);
        server.store.befriend(owner.id, member.id);
        group = server.store.addGroup("周末爬山", owner.id);
        // join returns the new member record; role 2 is what makes Bob the manager these tests
        // expect, while a creator's record has role 0.
        server.store.join(group, manager.id).role = 2;
        server.store.join(group, member.id);
    }

    /** Contacts, create a group, pick two friends; the group chat opens. */
    @Test
    public void createGroupFromPickedFriends() {
        Activity home = AppRun.signIn("13800000001", "secret1");
        home.findViewById(R.id.actionbar_contact_layout).performClick();
        AppRun.idle(100);
        home.findViewById(R.id.create_group_layuout).performClick();
        CreateGroupActivity create = (CreateGroupActivity) AppRun.follow(home);
        // Alice's friends list must load from the server first: Bob and Carol make 2 rows.
        AppRun.await(() -> create.friendAdapter.getCount() == 2);

        // With nobody picked, tapping create must give a toast and send no request.
        create.findViewById(R.id.creat_layout).performClick();
        AppRun.awaitToast("请选择群成员");

        // Picks rows 0 and 1, Bob and Carol; the idle below lets the picks take effect before
        // create is tapped.
        pick(create, 0);
        pick(create, 1);
        AppRun.idle(100);
        create.findViewById(R.id.creat_layout).performClick();
        Activity chat = AppRun.next(create);
        assertTrue(chat instanceof ConversationActivity);
        AppRun.awaitToast("创建群组成功");
        // The group server() made is the first in the store and the new one the second, which the
        // store keys "20002"; its name joins the three members' names with "、".
        Store.Group created = server.store.groups.get("20002");
        assertEquals("Alice、Bob、Carol", created.name);
        assertEquals(3, created.members.size());
        // The creator's member record has role 0, unlike Bob's 2 in server().
        assertEquals(0, created.members.get(owner.id).role);
    }

    /** More than 20 picked friends answer 403 with its message; one fewer is created. */
    @Test
    public void createGroupRefusesMoreThanTwentyMembers() {
        // 19 extra friends plus Bob and Carol make 21; the phones pad the index to four digits,
        // e.g. i = 7 gives "13900000007" and HaiHai number "f7xyz".
        for (int i = 0; i < 19; i++) {
            Store.User friend = AppRun.account("1390000" + String.format("%04d", i), "pw", "F" + i, "f" + i + "xyz");
            server.store.befriend(owner.id, friend.id);
        }
        Activity home = AppRun.signIn("13800000001", "secret1");
        home.findViewById(R.id.actionbar_contact_layout).performClick();
        AppRun.idle(100);
        home.findViewById(R.id.create_group_layuout).performClick();
        CreateGroupActivity create = (CreateGroupActivity) AppRun.follow(home);
        AppRun.await(() -> create.friendAdapter.getCount() == 21);
        // Picking all 21 goes over the limit: the server refuses and the store still holds only
        // the group from server().
        for (int i = 0; i < 21; i++) {
            pick(create, i);
        }
        create.findViewById(R.id.creat_layout).performClick();
        AppRun.awaitToast("建群单次拉人不能超过20人");
        assertEquals(1, server.store.groups.size());

        // one friend fewer: the group is created with the 20 still picked
        pick(create, 20);
        AppRun.idle(100);
        create.findViewById(R.id.creat_layout).performClick();
        assertTrue(AppRun.next(create) instanceof ConversationActivity);
        assertEquals(2, server.store.groups.size());
        assertEquals(21, server.store.groups.get("20002").members.size());
    }

    /** Contacts, my groups: the groups I created and those I joined, as the server holds them; a tap opens the chat. */
    @Test
    public void myGroupsListOpensTheGroupChat() {
        // Carol creates one group; Alice creates another that Carol is not in, so Carol must see
        // exactly one created group and one joined group, the one from server().
        server.store.addGroup("读书会", member.id);
        server.store.addGroup("家人群", owner.id);
        Activity home = AppRun.signIn("13800000003", "secret3");
        home.findViewById(R.id.actionbar_contact_layout).performClick();
        AppRun.idle(100);
        home.findViewById(R.id.my_group_layout).performClick();
        Activity groups = AppRun.follow(home);
        ListView mine = groups.findViewById(R.id.l_groupMy_listview);
        ListView joined = groups.findViewById(R.id.l_groupAll_listview);
        // Both lists fill from server answers, so the test waits for 1 row in each before reading
        // the texts.
        AppRun.await(() -> mine.getAdapter().getCount() == 1 && joined.getAdapter().getCount() == 1);
        AppRun.idle(100);
        List<String> texts = AppRun.texts(groups);
        // Texts come in layout order, so the six from the first section header on must be header,
        // count and name for created, then the same for joined.
        int first = texts.indexOf("我创建的群");
        assertEquals(java.util.Arrays.asList("我创建的群", "1", "读书会", "我加入的群", "1", "周末爬山"),
                texts.subList(first, first + 6));

        // performItemClick with a null view still fires the list's item listener for position 0,
        // the one joined group.
        joined.performItemClick(null, 0, 0);
        Activity chat = AppRun.next(groups);
        assertTrue(chat instanceof ConversationActivity);
        assertTrue(AppRun.texts(chat).contains("周末爬山"));
    }

    /** Find the group by its number, see it, ask to join; the owner lets him in from the notification. */
    @Test
    public void findGroupAskToJoinAndOwnerAgrees() {
        // Dave is in no group and friends with nobody, so he must find the group by its number.
        Store.User stranger = AppRun.account("13800000004", "secret4", "Dave", "dave004");
        Activity home = AppRun.signIn("13800000004", "secret4");
        home.findViewById(R.id.actionbar_contact_layout).performClick();
        AppRun.idle(100);
        home.findViewById(R.id.ib_goToAddFriend).performClick();
        Activity add = AppRun.follow(home);
        add.findViewById(R.id.right_layout).performClick();
        EditText find = add.findViewById(R.id.find_group_edit);
        find.setText(group.id);
        // The search runs on the keyboard's search action, not on typing, so the editor action is
        // sent by hand.
        find.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView found = add.findViewById(R.id.group_list_view);
        AppRun.await(() -> found.getAdapter().getCount() == 1);
        found.performItemClick(null, 0, 0);
        SearchGroupInfoActivity info = (SearchGroupInfoActivity) AppRun.next(add);
        AppRun.await(() -> AppRun.texts(info).contains("周末爬山"));
        info.findViewById(R.id.apply_tv).performClick();
        ApplyGroupActivty apply = (ApplyGroupActivty) AppRun.follow(info);
        ((EditText) apply.findViewById(R.id.reason_edit)).setText("我也爱爬山");
        apply.findViewById(R.id.right_tv).performClick();
        AppRun.awaitToast("加群申请发送成功");
        // The server keeps the request with Dave's id and the reason he typed; the same object's
        // status is checked after the owner answers.
        Store.GroupRequest request = server.store.stateOf(group).requests.get(0);
        assertEquals(stranger.id, request.userId);
        assertEquals("我也爱爬山", request.reason);

        // the owner's phone: the server's message from 2003, its notification tapped
        AppRun.signOut();
        Activity ownerHome = AppRun.signIn("13800000001", "secret1");
        Intent click = new Intent(PushMessageReceiver.ACTION_CLICKED)
                .putExtra("targetId", KTConstant.AddGroup).putExtra("conversationType", "PRIVATE")
                .putExtra("objectName", "RC:TxtMsg");
        // A click on a notification whose target is KTConstant.AddGroup; the receiver starts the
        // requests screen from the application, so that is where the started intent is read.
        new SealNotificationReceiver().onReceive(ownerHome, click);
        GroupInvitedActivity requests = (GroupInvitedActivity) AppRun.start(
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ListView list = requests.findViewById(R.id.group_invited_list_view);
        AppRun.await(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        AppRun.idle(100);
        // The positive button of the dialog a row tap opens agrees; afterwards Dave is a member
        // and the request's status is "1".
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.awaitToast("处理成功");
        assertTrue(group.members.containsKey(stranger.id));
        assertEquals("1", request.status);
    }

    /** Asking again while the request is open is refused with the server's message. */
    @Test
    public void askingTwiceIsRefused() {
        Store.User stranger = AppRun.account("13800000004", "secret4", "Dave", "dave004");
        // A request with no status yet is put straight into the store, so Dave already has one
        // open when he asks.
        Store.GroupRequest open = new Store.GroupRequest();
        open.id = server.store.newRecordId();
        open.gid = group.id;
        open.userId = stranger.id;
        server.store.stateOf(group).requests.add(open);
        Activity home = AppRun.signIn("13800000004", "secret4");
        // ApplyGroupActivty is started directly with only the gid extra, skipping the search
        // screens; no reason is typed.
        Intent intent = new Intent(home, ApplyGroupActivty.class).putExtra("gid", group.id);
        ApplyGroupActivty apply = (ApplyGroupActivty) AppRun.start(intent);
        apply.findViewById(R.id.right_tv).performClick();
        AppRun.awaitToast("已申请，请等待审核");
        // Still one request: the server refused the second, which its toast reports.
        assertEquals(1, server.store.stateOf(group).requests.size());
    }

    /** The owner opens the settings from the chat and renames the group; an empty name is refused. */
    @Test
    public void ownerRenamesAndDescribesTheGroup() {
        Activity home = AppRun.signIn("13800000001", "secret1");
        Activity chat = AppRun.groupChat(home, "周末爬山");
        // groupMenu item 0 opens the group's settings; both awaits wait for the screen's server
        // answers before any row is tapped.
        GroupInfoActivity info = (GroupInfoActivity) AppRun.groupMenu(chat, 0);
        AppRun.await(() -> AppRun.texts(info).contains("周末爬山"));
        AppRun.await(() -> AppRun.texts(info).contains("共1人"));

        info.findViewById(R.id.group_name_layout).performClick();
        Activity name = AppRun.follow(info);
        ((EditText) name.findViewById(R.id.ed_sign)).setText("");
        name.findViewById(R.id.jmui_commit_btn).performClick();
        AppRun.back(info, name);
        AppRun.awaitToast("输入不能是空");

        info.findViewById(R.id.group_name_layout).performClick();
        name = AppRun.follow(info);
        ((EditText) name.findViewById(R.id.ed_sign)).setText("周日爬山");
        name.findViewById(R.id.jmui_commit_btn).performClick();
        AppRun.back(info, name);
        AppRun.awaitToast("修改成功");
        // The rename reaches the server: the store's group object carries the new name.
        assertEquals("周日爬山", group.name);

        info.findViewById(R.id.group_desc_ll).performClick();
        Activity desc = AppRun.follow(info);
        ((EditText) desc.findViewById(R.id.ed_sign)).setText("每周日早上八点集合");
        desc.findViewById(R.id.jmui_commit_btn).performClick();
        AppRun.back(info, desc);
        // The description is saved as the group's bulletin, then shown on the settings screen once
        // it reloads.
        AppRun.await(() -> "每周日早上八点集合".equals(group.bulletin));
        AppRun.await(() -> AppRun.texts(info).contains("每周日早上八点集合"));
    }

    /** A member's settings: owner-only rows refuse him. */
    @Test
    public void memberIsRefusedOwnerRows() {
        Activity home = AppRun.signIn("13800000003", "secret3");
        Activity chat = AppRun.groupChat(home, "周末爬山");
        GroupInfoActivity info = (GroupInfoActivity) AppRun.groupMenu(chat, 0);
        AppRun.await(() -> AppRun.texts(info).contains("周末爬山"));
        // The half second lets the settings screen learn Carol's role before the owner-only rows
        // are tapped.
        AppRun.idle(500);
        info.findViewById(R.id.tranfer_group_layout).performClick();
        AppRun.awaitToast("您不是群主，无法转让群");
        info.findViewById(R.id.improve_group_layout).performClick();
        AppRun.awaitToast("您不是群主，无法升级群");
        info.findViewById(R.id.clear_group_layout).performClick();
        AppRun.awaitToast("您不是群主，无法升级群");
        info.findViewById(R.id.manage_layout).performClick();
        AppRun.awaitToast("您不是群主，无法使用该功能");
        // None of the refused rows may start a screen, so follow finds nothing to open and returns
        // null.
        assertEquals(null, AppRun.follow(info));
    }

    /** The owner browses the members, sorts them by join time (a search stays on) and removes one (he goes on the blacklist). */
    @Test
    public void ownerSortsAndRemovesMembers() {
        // Join times are moved back, Alice by 3000 ms and Bob by 2000 ms, leaving Carol the
        // latest; the join-time sort below then lists Carol, Bob, Alice.
        group.members.get(owner.id).joinedAt -= 3000;
        group.members.get(manager.id).joinedAt -= 2000;
        Activity home = AppRun.signIn("13800000001", "secret1");
        Activity chat = AppRun.groupChat(home, "周末爬山");
        AppRun.await(() -> ConversationActivity.mIsCreate);
        GroupMemberActivity members = (GroupMemberActivity) AppRun.groupMenu(chat, 1);
        // findList looks for the first ListView under the given view, whichever kind that view is.
        ListView list = AppRun.findList(members.findViewById(R.id.groupmember_listView));
        AppRun.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // a search ("o": Bob, Carol) stays on through the sort
        EditText search = members.findViewById(R.id.search_et);
        // "o" matches Bob and Carol but not Alice, so the filtered list has 2 rows at once,
        // without a wait.
        search.setText("o");
        assertEquals(2, list.getAdapter().getCount());

        members.findViewById(R.id.px_right).performClick();
        AppRun.idle(100);
        // the sort menu the button dropped down
        ((android.widget.PopupWindow) AppRun.field(members, "popupWindow")).getContentView().findViewById(R.id.add_time_px).performClick();
        AppRun.await(() -> "Carol".equals(name(list, 0)));
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Bob", name(list, 1));
        // Clearing the search brings back all 3 rows, still sorted, with Carol first.
        search.setText("");
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Carol", name(list, 0));

        // The same header button first opens the action dialog, where delete mode is chosen, and
        // then confirms the removal; with nothing ticked it answers with a toast.
        members.findViewById(R.id.text_right_new).performClick();
        AppRun.idle(100);
        AppRun.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除群成员");
        AppRun.idle(100);
        members.findViewById(R.id.text_right_new).performClick();
        AppRun.awaitToast("请选择需要删除的群成员");
        for (int i = 0; i < 3; i++) {
            // Rows are rebuilt with getView and Carol's box ticked; the name view id comes from
            // the io.rong.sight R class.
            View row = list.getAdapter().getView(i, null, list);
            if ("Carol".equals(((TextView) row.findViewById(io.rong.sight.R.id.name)).getText().toString())) {
                row.findViewById(R.id.selected_cb).performClick();
            }
        }
        members.findViewById(R.id.text_right_new).performClick();
        AppRun.awaitToast("移除成功");
        assertFalse(group.members.containsKey(member.id));
        // A removed member is also put on the group's blacklist in the store.
        assertTrue(server.store.stateOf(group).black.containsKey(member.id));
    }

    /** A manager removes a member from the whole-members list; the creator's row cannot be ticked. */
    @Test
    public void managerRemovesAMemberFromAllMembers() {
        Activity home = AppRun.signIn("13800000002", "secret2");
        Activity chat = AppRun.groupChat(home, "周末爬山");
        // ConversationActivity.mIsManage is static; the menu is opened only once the chat knows
        // Bob is a manager.
        AppRun.await(() -> ConversationActivity.mIsManage);
        MembersInChatActivity all = (MembersInChatActivity) AppRun.groupMenu(chat, 2);
        ListView list = all.findViewById(R.id.members_list_view);
        AppRun.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        all.findViewById(R.id.right_btn).performClick();
        // Confirming with no member ticked gives a toast and no request.
        AppRun.awaitToast("请至少选择一个成员");
        for (int i = 0; i < 3; i++) {
            View row = list.getAdapter().getView(i, null, list);
            String name = ((TextView) row.findViewById(R.id.name)).getText().toString();
            if ("Alice".equals(name)) {
                // The creator's row hides its box, so even a manager cannot tick Alice; only Carol
                // is ticked.
                assertEquals(View.INVISIBLE, row.findViewById(R.id.check_box_cb).getVisibility());
            } else if ("Carol".equals(name)) {
                row.findViewById(R.id.check_box_cb).performClick();
            }
        }
        all.findViewById(R.id.right_btn).performClick();
        AppRun.idle(100);
        // The confirm dialog's commit button sends the removal.
        ShadowDialog.getLatestDialog().findViewById(R.id.jmui_commit_btn).performClick();
        AppRun.awaitToast("移除成功");
        assertFalse(group.members.containsKey(member.id));
        assertTrue(group.members.containsKey(owner.id));
    }

    /** The creator removes a manager from the whole-members list. */
    @Test
    public void creatorRemovesAManagerFromAllMembers() {
        Activity home = AppRun.signIn("13800000001", "secret1");
        Activity chat = AppRun.groupChat(home, "周末爬山");
        AppRun.await(() -> ConversationActivity.mIsCreate);
        MembersInChatActivity all = (MembersInChatActivity) AppRun.groupMenu(chat, 2);
        ListView list = all.findViewById(R.id.members_list_view);
        AppRun.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // a search is filtered on the work thread; the rows shown stay as they are until the main
        // thread takes the result
        EditText search = all.findViewById(R.id.search_et);
        // The search is filtered on the screen's own work thread: the clock is moved on so posts
        // delayed there come due, then that thread's looper runs.
        search.setText("Bob");
        ShadowSystemClock.advanceBy(Duration.ofMillis(300));
        shadowOf(((HandlerThread) AppRun.field(all, "workThread")).getLooper()).idle();
        // Until the main thread takes the filter's result, the adapter must still report the rows
        // the list shows, so the two counts agree.
        assertEquals(list.getCount(), list.getAdapter().getCount());
        AppRun.await(() -> list.getAdapter().getCount() == 1);
        search.setText("");
        AppRun.await(() -> list.getAdapter().getCount() == 3);
        // Bob's box shows for the creator, unlike Alice's for a manager, so Alice can remove a
        // manager.
        for (int i = 0; i < 3; i++) {
            View row = list.getAdapter().getView(i, null, list);
            if ("Bob".equals(((TextView) row.findViewById(R.id.name)).getText().toString())) {
                assertEquals(View.VISIBLE, row.findViewById(R.id.check_box_cb).getVisibility());
                row.findViewById(R.id.check_box_cb).performClick();
            }
        }
        all.findViewById(R.id.right_btn).performClick();
        AppRun.idle(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.jmui_commit_btn).performClick();
        AppRun.awaitToast("移除成功");
        assertFalse(group.members.containsKey(manager.id));
        assertTrue(group.members.containsKey(member.id));
    }

    /** The owner invites a friend (found by his HaiHai number); one on the blacklist is refused. */
    @Test
    public void ownerInvitesFriends() {
        Store.User dave = AppRun.account("13800000004", "secret4", "Dave", "dave004");
        Store.User eve = AppRun.account("13800000005", "secret5", "Eve", "eve0005");
        server.store.befriend(owner.id, dave.id);
        server.store.befriend(owner.id, eve.id);
        // Eve is put on the group's blacklist with the current time as the value the store keeps.
        server.store.stateOf(group).black.put(eve.id, System.currentTimeMillis());
        Activity home = AppRun.signIn("13800000001", "secret1");
        Activity chat = AppRun.groupChat(home, "周末爬山");
        SelectFrinedsNewActivity invite = (SelectFrinedsNewActivity) AppRun.groupMenu(chat, 4);
        // All of Alice's friends show in one section: Bob, Carol, Dave and Eve make 4.
        AppRun.await(() -> invite.friendAdapter.getGroupCount() == 1 && invite.friendAdapter.getChildrenCount(0) == 4);
        invite.findViewById(R.id.text_right).performClick();
        AppRun.awaitToast("未选择好友");

        pickFriend(invite, "Eve");
        AppRun.idle(100);
        invite.findViewById(R.id.text_right).performClick();
        // The server refuses the blacklisted Eve; tapping her again below unpicks her before Dave
        // is picked.
        AppRun.awaitToast("用户在黑名单中无法邀请");
        pickFriend(invite, "Eve");
        pickFriend(invite, "Dave");
        AppRun.idle(100);
        // found by his HaiHai number, Dave's row shows his name and that he is picked
        ((EditText) invite.findViewById(R.id.search_et)).setText("dave004");
        assertEquals(1, invite.friendAdapter.getChildrenCount(0));
        View row = invite.friendAdapter.getChildView(0, 0, false, null, new FrameLayout(invite));
        assertEquals("Dave", ((TextView) row.findViewById(R.id.friendname)).getText().toString());
        assertEquals(R.drawable.selected,
                shadowOf(((ImageView) row.findViewById(R.id.selected_cb)).getDrawable()).getCreatedFromResId());
        invite.findViewById(R.id.text_right).performClick();
        AppRun.awaitToast("添加成功");
        assertTrue(group.members.containsKey(dave.id));
        // Only Dave joins; Eve stays out.
        assertFalse(group.members.containsKey(eve.id));
    }

    /** With approval on, a member's invitation waits; the owner agrees from the invitation notice. */
    @Test
    public void memberInvitationWaitsForTheOwner() {
        Store.User dave = AppRun.account("13800000004", "secret4", "Dave", "dave004");
        server.store.befriend(member.id, dave.id);
        // invitFlag "1" turns approval on, so a member's invitation waits for the owner.
        server.store.stateOf(group).invitFlag = "1";
        Activity home = AppRun.signIn("13800000003", "secret3");
        Activity chat = AppRun.groupChat(home, "周末爬山");
        SelectFrinedsNewActivity invite = (SelectFrinedsNewActivity) AppRun.groupMenu(chat, 4);
        // Carol's friends are Alice and Dave, so 2 rows.
        AppRun.await(() -> invite.friendAdapter.getGroupCount() == 1 && invite.friendAdapter.getChildrenCount(0) == 2);
        pickFriend(invite, "Dave");
        AppRun.idle(100);
        invite.findViewById(R.id.text_right).performClick();
        AppRun.awaitToast("添加成功");
        // The toast reports success, but Dave is not a member yet: the request waits.
        assertFalse(group.members.containsKey(dave.id));

        AppRun.signOut();
        Activity ownerHome = AppRun.signIn("13800000001", "secret1");
        // A notification click aimed at KTConstant.GroupInvit opens the owner's invitation list,
        // read, as above, from the application's started activities.
        Intent click = new Intent(PushMessageReceiver.ACTION_CLICKED)
                .putExtra("targetId", KTConstant.GroupInvit).putExtra("conversationType", "PRIVATE")
                .putExtra("objectName", "RC:TxtMsg");
        new SealNotificationReceiver().onReceive(ownerHome, click);
        GroupRecommendActivity invites = (GroupRecommendActivity) AppRun.start(
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ListView list = AppRun.findList(invites.findViewById(R.id.grouop_recommend_list_view));
        // The list has header rows, so data rows start at getHeaderViewsCount(); the wait and the
        // click both count from there.
        AppRun.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
        assertTrue(AppRun.texts(invites).toString(), AppRun.texts(invites).toString().contains("Dave"));
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        AppRun.idle(100);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.awaitToast("处理成功");
        assertTrue(group.members.containsKey(dave.id));
    }

    /** The owner posts a notice (it reaches the chat), pins it and deletes it; a member reads it. */
    @Test
    public void ownerPostsPinsAndDeletesNotices() {
        Activity home = AppRun.signIn("13800000001", "secret1");
        Activity chat = AppRun.groupChat(home, "周末爬山");
        AppRun.await(() -> ConversationActivity.mIsCreate);
        NewGroupNoticeActivity notices = (NewGroupNoticeActivity) AppRun.groupMenu(chat, 3);
        AppRun.idle(300);
        notices.findViewById(R.id.right_tv).performClick();
        Activity add = AppRun.follow(notices);
        // Submitting with no text gives a toast and posts nothing.
        add.findViewById(R.id.notice_submit_tv).performClick();
        AppRun.awaitToast("请输入公告内容");
        ((EditText) add.findViewById(R.id.notice_content_edit)).setText("周日早上八点东门集合");
        add.findViewById(R.id.notice_submit_tv).performClick();
        AppRun.awaitToast("发布成功");
        // The add screen closes itself after posting; AppRun.back then hands its result to the
        // notice list, which reloads.
        AppRun.await(add::isFinishing);
        AppRun.back(notices, add);
        ListView list = AppRun.findList(notices.findViewById(R.id.notice_list_view));
        AppRun.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount()
                && AppRun.texts(list.getAdapter().getView(list.getHeaderViewsCount(), null, list)).contains("周日早上八点东门集合"));
        Store.Notice notice = server.store.stateOf(group).notices.get(0);
        List<Message> messages = LocalImStore.getMessages(Conversation.ConversationType.GROUP, group.id);
        // Posting also sends a NoticeMessage into the group chat, which ends the conversation's
        // local message list.
        assertTrue(messages.get(messages.size() - 1).getContent() instanceof NoticeMessage);

        // swipeOpen measures the row 720 pixels wide and drags it left from 600 to 100, showing
        // the pin and delete buttons under it.
        View row = AppRun.swipeOpen(list, list.getHeaderViewsCount());
        row.findViewById(io.rong.callkit.R.id.tv_top).performClick();
        AppRun.awaitToast("置顶成功");
        // The store's notice object is pinned in place, and the reloaded row shows the pin label.
        assertTrue(notice.top);
        AppRun.await(() -> list.getAdapter().getCount() > list.getHeaderViewsCount()
                && AppRun.texts(list.getAdapter().getView(list.getHeaderViewsCount(), null, list)).contains("置顶"));
        row = AppRun.swipeOpen(list, list.getHeaderViewsCount());
        row.findViewById(io.rong.callkit.R.id.tv_delete).performClick();
        AppRun.awaitToast("删除公告成功");
        // Deleting removes the notice from the store's list.
        assertTrue(server.store.stateOf(group).notices.isEmpty());
    }

    /** The notice's bubble in the chat gives its time as the server's other times read. */
    @Test
    public void aNoticeShowsWhenItWasPosted() {
        Activity home = AppRun.signIn("13800000001", "secret1");
        Activity chat = AppRun.groupChat(home, "周末爬山");
        AppRun.await(() -> ConversationActivity.mIsCreate);
        NewGroupNoticeActivity notices = (NewGroupNoticeActivity) AppRun.groupMenu(chat, 3);
        AppRun.idle(300);
        notices.findViewById(R.id.right_tv).performClick();
        Activity add = AppRun.follow(notices);
        ((EditText) add.findViewById(R.id.notice_content_edit)).setText("周日早上八点东门集合");
        add.findViewById(R.id.notice_submit_tv).performClick();
        AppRun.awaitToast("发布成功");
        // The expected text formats the store's notice time as "yyyy-MM-dd HH:mm:ss" in the
        // default time zone; the chat's notice bubble must show exactly this string.
        String posted = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new java.util.Date(server.store.stateOf(group).notices.get(0).time));
        AppRun.await(() -> AppRun.texts(chat).contains(posted));
    }

    private static String name(ListView list, int position) {
        // Builds a fresh row for the position and reads its name view, whose id comes from the
        // io.rong.sight R class.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(io.rong.sight.R.id.name)).getText().toString();
    }

    private static void pickFriend(SelectFrinedsNewActivity invite, String name) {
        // Scans only section 0, the single section the invite screen shows here; no matching name
        // fails the test.
        for (int i = 0; i < invite.friendAdapter.getChildrenCount(0); i++) {
            View row = invite.friendAdapter.getChildView(0, i, false, null, new FrameLayout(invite));
            if (name.equals(((TextView) row.findViewById(R.id.friendname)).getText().toString())) {
                row.findViewById(R.id.frienditem).performClick();
                return;
            }
        }
        throw new AssertionError("no friend " + name);
    }

    private static void pick(CreateGroupActivity create, int position) {
        // Each call builds a new row view with a throwaway parent; tapping its frienditem toggles
        // the pick, so a second call on the same position unpicks it.
        View row = create.friendAdapter.getView(position, null, new FrameLayout(create));
        row.findViewById(R.id.frienditem).performClick();
    }
}
