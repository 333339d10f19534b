/*
 * Robolectric tests that drive the contact tab, a friend's profile and the friend-group screens
 * against an in-process server, then read that server's store directly to check what each tap
 * changed. Every test starts from a fresh server in which Alice and Bob are already friends. Most
 * tests sign Alice in and reach Bob's profile through friendList and bobsProfile, which only
 * return once the server's data is on screen. Each action is a click on a view or dialog button,
 * followed by a wait for a toast or a changed view, so the store is checked only after the reply
 * has arrived.
 */
package com.taltafen.qredpacket;

import android.app.Activity;
import android.content.Intent;
import android.widget.CompoundButton;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.taltafen.backend.Backend;
import com.taltafen.backend.Store;
import com.taltafen.haihai.R;
import com.taltafen.qredpacket.Mode.FriendshipAllBygroupBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My friends on the contact tab and a friend's profile. */
@RunWith(RobolectricTestRunner.class)
public class FriendTest {

    /**
     * Rebuilt in server() before every test, so no store state carries over between tests.
     */
    private Backend server;
    private Store.User alice;
    private Store.User bob;

    @Before
    public void server() {
        server = AppRun.freshServer();
        alice = AppRun.account("13800000001", "secret1", "Alice", "alice01");
        bob = AppRun.account("13800000002", "secret2", "Bob", "bob0002");
        // The only friendship set up here; any other friend a test needs, it adds itself before
        // signing in.
        server.store.befriend(alice.id, bob.id);
    }

    /** Signs Alice in, opens the contact tab and waits for her friend list. */
    private ExpandableListView friendList(Activity home) {
        // The adapter is filled asynchronously, so the wait below requires both an adapter and at
        // least one group before the list is handed back.
        home.findViewById(R.id.actionbar_contact_layout).performClick();
        final ExpandableListView list = home.findViewById(R.id.listview);
        AppRun.await(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0);
        return list;
    }

    /** From the start: the contact tab, Bob's row, his profile once loaded. */
    private Activity bobsProfile() {
        Activity home = AppRun.signIn("13800000001", "secret1");
        ExpandableListView list = friendList(home);
        // Group 0 is expanded so that its children become flat list positions; the idle gives the
        // list time to lay them out.
        list.expandGroup(0);
        AppRun.idle(100);
        // In the flattened list, position 0 is group 0's header and position 1 is its first child,
        // Bob, so this opens his row.
        list.performItemClick(list.getChildAt(1), 1, 0);
        final Activity info = AppRun.follow(home);
        // follow is expected to return the activity that the click started, here the profile
        // screen.
        assertTrue(info instanceof FriendInfoActivity);
        // the name from this device's friend list, then my group for him from the server
        AppRun.await(() -> "Bob".equals(((TextView) info.findViewById(R.id.tv_nickName)).getText().toString())
                && "我的好友".equals(((TextView) info.findViewById(R.id.group_name_tv)).getText().toString()));
        return info;
    }

    @Test
    public void contactTabListsFriendsByGroupAndOpensTheProfileAndChat() {
        Activity info = bobsProfile();
        // The profile line joins the account id given in setup, bob0002, after its prefix.
        assertTrue(AppRun.texts(info).contains("嗨嗨号:bob0002"));
        info.findViewById(R.id.btn_goToChat).performClick();
        // The chat screen is only recorded as a started intent, so the test checks that its data
        // URI names Bob's id.
        Intent chat = shadowOf(info).getNextStartedActivity();
        assertTrue(chat.getData().toString().contains(bob.id));
    }

    @Test
    public void friendGroupsShowAsTheServerGroupsThem() {
        // Carol is a second friend of Alice, moved into a group that Alice owns, so the server
        // reports two groups.
        Store.User carol = AppRun.account("13800000003", "secret3", "Carol", "carol03");
        server.store.befriend(alice.id, carol.id);
        Store.FriendGroup work = new Store.FriendGroup();
        work.id = server.store.newContactId();
        work.ownerId = alice.id;
        work.name = "同事";
        server.store.friendGroups.add(work);
        // Setting friendGroup to the new group's id is what moves Carol out of the default group;
        // Bob stays in group 0.
        server.store.friendsOf(alice.id).get(carol.id).friendGroup = work.id;

        ExpandableListView list = friendList(AppRun.signIn("13800000001", "secret1"));
        // Two groups with one friend each: group 0 holds Bob and group 1 holds Carol under the
        // name 同事.
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(1));
        assertEquals("同事", ((FriendshipAllBygroupBean) list.getExpandableListAdapter().getGroup(1)).getGroupName());
    }

    @Test
    public void remarkNameIsKeptByTheServer() {
        Activity info = bobsProfile();
        info.findViewById(R.id.beizhu_layout).performClick();
        Activity nick = AppRun.follow(info);
        ((TextView) nick.findViewById(R.id.ed_sign)).setText("老鲍");
        nick.findViewById(R.id.jmui_commit_btn).performClick();
        // Returning the nick screen's result to the profile is what makes it show the new remark.
        AppRun.returnResult(nick, info);
        AppRun.await(() -> "老鲍".equals(((TextView) info.findViewById(R.id.tv_nickName)).getText().toString()));
        assertEquals("老鲍", server.store.friendsOf(alice.id).get(bob.id).displayName);
        // The remark is stored only on Alice's side of the friendship; Bob's entry for Alice keeps
        // the empty display name.
        assertEquals("", server.store.friendsOf(bob.id).get(alice.id).displayName);
    }

    @Test
    public void deletingAFriendAsksFirstAndEndsTheFriendshipOnBothSides() {
        Activity info = bobsProfile();
        info.findViewById(R.id.chat_detail_del_friend).performClick();
        // Cancelling the confirmation must leave the friendship in place; only the second attempt,
        // confirmed, removes it.
        AppRun.clickInDialog(R.id.jmui_cancel_btn);
        assertTrue(server.store.areFriends(alice.id, bob.id));

        info.findViewById(R.id.chat_detail_del_friend).performClick();
        AppRun.clickInDialog(R.id.jmui_commit_btn);
        AppRun.awaitToast("删除成功");
        assertFalse(server.store.areFriends(alice.id, bob.id));
        // The friendship is checked from both users' sides, since deletion has to end it for Bob
        // as well.
        assertFalse(server.store.areFriends(bob.id, alice.id));
    }

    @Test
    public void blockAndUnblockAFriend() {
        Activity info = bobsProfile();
        CompoundButton black = info.findViewById(R.id.setblack_slip_btn);
        // The switch starts unchecked because setup never puts Bob on Alice's blacklist.
        assertFalse(black.isChecked());
        black.setChecked(true);
        AppRun.awaitToast("加入黑名单成功");
        assertTrue(server.store.blacklistOf(alice.id).contains(bob.id));

        black.setChecked(false);
        AppRun.awaitToast("移除黑名单成功");
        assertFalse(server.store.blacklistOf(alice.id).contains(bob.id));
    }

    @Test
    public void createRenameAndDeleteFriendGroupsThenPutAFriendInOne() {
        Activity info = bobsProfile();
        info.findViewById(R.id.rl_group).performClick();
        final Activity groups = AppRun.follow(info);
        groups.findViewById(R.id.text_right).performClick();
        final Activity manage = AppRun.follow(groups);

        manage.findViewById(R.id.add_group_layout).performClick();
        AppRun.clickInDialog(R.id.ok_tv);
        // Confirming the dialog without typing a name is refused with a toast, and no group is
        // created.
        AppRun.awaitToast("请输入组名");
        manage.findViewById(R.id.add_group_layout).performClick();
        typeInDialog("同事");
        final ListView list = manage.findViewById(R.id.group_list_view);
        // Both conditions are needed: the store has the group, and the manage list has redrawn
        // with one row.
        AppRun.await(() -> server.store.friendGroups.size() == 1 && list.getAdapter() != null && list.getAdapter().getCount() == 1);
        manage.findViewById(R.id.add_group_layout).performClick();
        typeInDialog("家人");
        AppRun.await(() -> list.getAdapter().getCount() == 2);

        manage.findViewById(R.id.text_right).performClick();
        // text_right switches the list into edit mode; the idle lets the rows show their edit and
        // delete icons before they are clicked.
        AppRun.idle(100);
        list.getChildAt(0).findViewById(R.id.edit_img).performClick();
        typeInDialog("同学");
        AppRun.await(() -> "同学".equals(server.store.friendGroups.get(0).name));
        // Row 1 is 家人, the second group created; after it is deleted only 同学 is left, which the
        // size check confirms.
        list.getChildAt(1).findViewById(R.id.del_img).performClick();
        clickDialogText("删除群成员");
        AppRun.awaitToast("删除成功");
        assertEquals(1, server.store.friendGroups.size());

        // back on the group picker: put Bob into 同学
        AppRun.returnResult(manage, groups);
        final ListView picker = groups.findViewById(R.id.group_list_view);
        // The child count is awaited as well as the adapter count, because getChildAt below needs
        // a row that has been laid out.
        AppRun.await(() -> picker.getAdapter().getCount() == 1 && picker.getChildCount() == 1);
        picker.performItemClick(picker.getChildAt(0), 0, 0);
        AppRun.clickInDialog(R.id.ok_tv);
        AppRun.awaitToast("添加分组成功");
        // Bob's friendGroup now holds the id of the one remaining group, 同学.
        assertEquals(server.store.friendGroups.get(0).id, server.store.friendsOf(alice.id).get(bob.id).friendGroup);
        AppRun.returnResult(groups, info);
        AppRun.await(() -> "同学".equals(((TextView) info.findViewById(R.id.group_name_tv)).getText().toString()));
    }

    /**
     * Fills the info_tv field of the most recently shown dialog and presses its ok_tv button, then
     * idles so the reply can arrive.
     */
    private static void typeInDialog(String text) {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.info_tv)).setText(text);
        dialog.findViewById(R.id.ok_tv).performClick();
        AppRun.idle(100);
    }

    /**
     * Clicks the first view in the latest dialog whose text matches; if no view matches,
     * found.get(0) throws and the test fails.
     */
    private static void clickDialogText(String text) {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        AppRun.idle(100);
    }

    @Test
    public void myGroupsRowOpensTheGroupList() {
        Activity home = AppRun.signIn("13800000001", "secret1");
        friendList(home);
        // friendList is called only to wait until the contact tab has loaded before the my-groups
        // row is tapped.
        home.findViewById(R.id.my_group_layout).performClick();
        Activity groups = AppRun.follow(home);
        assertTrue(groups instanceof cn.rongcloud.im.ui.activity.GroupListActivity);
        // The group list is expected to host GroupFragment under the tag "home".
        assertTrue(((android.support.v4.app.FragmentActivity) groups).getSupportFragmentManager()
                .findFragmentByTag("home") instanceof com.taltafen.qredpacket.fragment.GroupFragment);
        assertTrue(AppRun.texts(groups).contains("我的群组"));
    }
}
