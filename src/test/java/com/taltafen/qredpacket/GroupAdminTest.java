/*
 * Robolectric tests for the group settings screens used by a group's owner and managers, each run
 * against a fresh in-process server and checked through its store. Setup creates a group owned by
 * Alice, with Bob as manager (role 2) and Carol as a plain member; the role checks below show 0
 * for owner and 1 for a plain member. Alice gets a pay password and a balance of 100 so that the
 * paid upgrade flows can run. Tests reach the settings through settings(), act through views and
 * dialogs, wait for a toast or a list count, then assert on the group, its state or the user
 * records. The pay and row helpers shared by several tests sit at the end.
 */
package com.taltafen.qredpacket;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.taltafen.backend.Backend;
import com.taltafen.backend.Store;
import com.taltafen.haihai.R;
import com.taltafen.qredpacket.util.Md5;

import cn.rongcloud.im.message.JYNotifyMessage;

import io.rong.imlib.LocalImStore;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.math.BigDecimal;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.rongcloud.im.ui.activity.ConversationActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The owner's and managers' tools in the group settings. */
@RunWith(RobolectricTestRunner.class)
public class GroupAdminTest {

    /**
     * The user records are the server's own objects, so a test can change balance or payPwd after
     * setup and the server sees the change.
     */
    Backend server;
    Store.User owner;
    Store.User manager;
    Store.User member;
    Store.Group group;

    @Before
    public void server() throws Exception {
        server = AppRun.freshServer();
        owner = AppRun.account("13800000001", "secret1", "Alice", "alice01");
        manager = AppRun.account("13800000002", "secret2", "Bob", "bob0002");
        member = AppRun.account("13800000003", "secret3", "Carol", "carol03");
        // The server compares against this MD5 form of 135790, the password that pay() is given in
        // the successful cases.
        owner.payPwd = Md5.getMD516("135790");
        owner.balance = new BigDecimal("100");
        group = server.store.addGroup("周末爬山", owner.id);
        // join returns the membership, and role 2 makes Bob a manager; Carol keeps the default
        // role that join gives.
        server.store.join(group, manager.id).role = 2;
        server.store.join(group, member.id);
    }

    /** From the start to the group chat, then its settings, loaded. */
    private GroupInfoActivity settings(String phone, String pwd) {
        // Signs in with the given account, opens the group's chat, then opens the first item of
        // its menu, which must be the group settings.
        Activity home = AppRun.signIn(phone, pwd);
        Activity chat = AppRun.groupChat(home, "周末爬山");
        GroupInfoActivity info = (GroupInfoActivity) AppRun.groupMenu(chat, 0);
        // The settings screen counts as loaded once its text contains 共1人.
        AppRun.await(() -> AppRun.texts(info).contains("共1人"));
        return info;
    }

    /** The three rule switches reach the server. */
    @Test
    public void ownerTogglesTheRules() {
        GroupInfoActivity info = settings("13800000001", "secret1");
        Store.GroupState state = server.store.stateOf(group);
        ((CompoundButton) info.findViewById(R.id.set_sp_slip_btn)).setChecked(true);
        AppRun.awaitToast("邀请群成员开启审批");
        assertEquals("1", state.invitFlag);
        ((CompoundButton) info.findViewById(R.id.set_select_slip_btn)).setChecked(false);
        AppRun.awaitToast("关闭群成员互相查看成功");
        assertEquals("1", state.viewFlag);
        ((CompoundButton) info.findViewById(R.id.set_mp_slip_btn)).setChecked(false);
        AppRun.awaitToast("关闭修改群成员名片");
        assertEquals("1", state.nicknameFlag);
    }

    /** A switch toggled before the group's settings have come from the server is refused. */
    @Test
    public void rulesWaitForTheSettings() {
        Activity home = AppRun.signIn("13800000001", "secret1");
        Activity chat = AppRun.groupChat(home, "周末爬山");
        GroupInfoActivity info;
        // the server answers nothing (it serves one call at a time) until both switches are tapped
        synchronized (server) {
            info = (GroupInfoActivity) AppRun.groupMenu(chat, 0);
            ((CompoundButton) info.findViewById(R.id.set_sp_slip_btn)).performClick();
            // The toast is reset between the two checks so that the second assertion cannot pass
            // on the first toast.
            assertTrue(ShadowToast.showedToast("请稍后操作"));
            ShadowToast.reset();
            ((CompoundButton) info.findViewById(R.id.set_mp_slip_btn)).performClick();
            assertTrue(ShadowToast.showedToast("请稍后操作"));
        }
        // Once the block ends the server replies, and the screen's load is awaited before the
        // switches are read.
        AppRun.await(() -> AppRun.texts(info).contains("共1人"));
        // the switches show the server's rules again, which nothing changed
        assertFalse(((CompoundButton) info.findViewById(R.id.set_sp_slip_btn)).isChecked());
        assertTrue(((CompoundButton) info.findViewById(R.id.set_mp_slip_btn)).isChecked());
        assertEquals("0", server.store.stateOf(group).invitFlag);
        assertEquals("0", server.store.stateOf(group).nicknameFlag);
    }

    /** The owner finds a member by search and hands him the group. */
    @Test
    public void ownerTransfersTheGroup() {
        GroupInfoActivity info = settings("13800000001", "secret1");
        info.findViewById(R.id.tranfer_group_layout).performClick();
        Activity transfer = AppRun.follow(info);
        ListView list = AppRun.findList(transfer.findViewById(R.id.groupmember_listView));
        // The transfer list holds two rows, Bob and Carol; the owner is not offered.
        AppRun.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // the manager Bob is row 0 of the full list; the search leaves Carol alone in row 0
        ((EditText) transfer.findViewById(R.id.search_et)).setText("carol03");
        AppRun.await(() -> list.getAdapter().getCount() == 1);
        // No row view is passed, only the position, which after the search is Carol's.
        list.performItemClick(null, 0, 0);
        AppRun.idle(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv).performClick();
        AppRun.awaitToast("转让成功");
        // After the transfer Carol has role 0, the owner's role, Alice falls to 1, and Bob keeps
        // 2.
        assertEquals(0, group.members.get(member.id).role);
        assertEquals(2, group.members.get(manager.id).role);
        assertEquals(1, group.members.get(owner.id).role);
    }

    /** Upgrade with the pay password, renew, downgrade; a wrong password and a short balance are refused. */
    @Test
    public void ownerUpgradesRenewsAndDowngrades() {
        GroupInfoActivity info = settings("13800000001", "secret1");
        info.findViewById(R.id.improve_group_layout).performClick();
        ImproveGroupActivity improve = (ImproveGroupActivity) AppRun.follow(info);
        ListView tiers = AppRun.findList(improve.findViewById(R.id.tc_recycler_view));
        // Upgrades need both the tier list (two rows at level 1) and the loaded user, whose
        // balance the screen reads.
        AppRun.await(() -> tiers.getAdapter() != null && tiers.getAdapter().getCount() == 2 && improve.user != null);

        pay(improve, tiers, 1, R.id.improve_tv, "000000");
        AppRun.awaitToast("支付密码错误");
        // The failed pay dialog is dismissed before the next attempt, and the balance is still
        // untouched at 100.
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals(new BigDecimal("100"), owner.balance);

        pay(improve, tiers, 1, R.id.improve_tv, "135790");
        // A successful upgrade to level 2 adds a third tier row, and 100 minus the charge of 30
        // leaves 70.
        AppRun.await(() -> tiers.getAdapter().getCount() == 3);
        assertEquals(2, server.store.stateOf(group).level);
        assertEquals(new BigDecimal("70"), owner.balance);

        // Renewing row 1 costs another 30: 70 becomes 40.
        pay(improve, tiers, 1, R.id.xf_tv, "135790");
        AppRun.awaitToast("续费成功");
        assertEquals(new BigDecimal("40"), owner.balance);
        // The state keeps one upgrades record per paid action: the upgrade and the renewal make 2.
        assertEquals(2, server.store.stateOf(group).upgrades.size());

        // Row 0's down button takes the group back to level 1, and the list shrinks to two rows
        // again.
        pay(improve, tiers, 0, R.id.down_tv, "135790");
        AppRun.await(() -> tiers.getAdapter().getCount() == 2);
        assertEquals(1, server.store.stateOf(group).level);

        // 40 left, the 60 of 黄金群 is out of reach... one step up shows 白银群 at 30: spend down to 10 first
        owner.balance = new BigDecimal("10");
        // The balance is changed on the server, so the screen's user must be reloaded; the wait
        // confirms it now shows 10.
        improve.presenter.loadUserInfo();
        AppRun.await(() -> "10".equals(improve.user.getMoneyLeft()));
        row(tiers, 1).findViewById(R.id.improve_tv).performClick();
        AppRun.idle(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv).performClick();
        // With 10 left and a charge of 30, the server refuses with 余额不足 and the level stays 1.
        AppRun.awaitToast("余额不足");
        assertEquals(1, server.store.stateOf(group).level);
    }

    /** The owner's upgrade shows under the bills' 群组升级 filter. */
    @Test
    public void upgradeShowsUnderItsBillFilter() {
        // realName is set before sign-in; the me tab is then awaited until it shows 已认证 before the
        // wallet is opened.
        owner.realName = "张三";
        Activity home = AppRun.signIn("13800000001", "secret1");
        GroupInfoActivity info = (GroupInfoActivity) AppRun.groupMenu(AppRun.groupChat(home, "周末爬山"), 0);
        AppRun.await(() -> AppRun.texts(info).contains("共1人"));
        info.findViewById(R.id.improve_group_layout).performClick();
        ImproveGroupActivity improve = (ImproveGroupActivity) AppRun.follow(info);
        ListView tiers = AppRun.findList(improve.findViewById(R.id.tc_recycler_view));
        AppRun.await(() -> tiers.getAdapter() != null && tiers.getAdapter().getCount() == 2 && improve.user != null);
        pay(improve, tiers, 1, R.id.improve_tv, "135790");
        AppRun.await(() -> server.store.stateOf(group).level == 2);

        home.findViewById(R.id.actionbar_me_layout).performClick();
        AppRun.await(() -> AppRun.texts(home).contains("已认证"));
        home.findViewById(R.id.account_layout).performClick();
        Activity wallet = AppRun.next(home);
        wallet.findViewById(R.id.my_zd_layout).performClick();
        Activity bills = AppRun.next(wallet);
        android.widget.ExpandableListView list = (android.widget.ExpandableListView) bills.findViewById(R.id.exListView);
        // The bill list is read once unfiltered, and again after the filter is picked, when it
        // must still hold one group with a single row.
        AppRun.await(() -> list.getExpandableListAdapter().getGroupCount() == 1);
        bills.findViewById(R.id.all_type_layout).performClick();
        android.widget.PopupWindow popup = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // WalletTest.pick0 picks an entry of the popup's grid; the class doc names the filter this
        // test expects.
        WalletTest.pick0(popup.getContentView().findViewById(io.rong.sticker.R.id.grid_view), 8);
        AppRun.await(() -> list.getExpandableListAdapter().getGroupCount() == 1
                && list.getExpandableListAdapter().getChildrenCount(0) == 1);
        View row = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
        // The only bill in the filtered list is the upgrade's charge of 30, shown as a negative
        // amount.
        assertEquals("-30.00元", ((android.widget.TextView) row.findViewById(R.id.account_tv)).getText().toString());
    }

    /** Without a pay password the owner is sent to set one first. */
    @Test
    public void upgradeAsksForAPayPasswordFirst() {
        // With an empty pay password, the paid upgrade must stop before any payment is made.
        owner.payPwd = "";
        GroupInfoActivity info = settings("13800000001", "secret1");
        info.findViewById(R.id.improve_group_layout).performClick();
        ImproveGroupActivity improve = (ImproveGroupActivity) AppRun.follow(info);
        ListView tiers = AppRun.findList(improve.findViewById(R.id.tc_recycler_view));
        AppRun.await(() -> tiers.getAdapter() != null && tiers.getAdapter().getCount() == 2 && improve.user != null);
        // Renewing the tier in row 0 is refused with 青铜群为免费群, before any password check.
        row(tiers, 0).findViewById(R.id.xf_tv).performClick();
        AppRun.idle(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv).performClick();
        AppRun.awaitToast("青铜群为免费群");
        row(tiers, 1).findViewById(R.id.improve_tv).performClick();
        AppRun.idle(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv).performClick();
        AppRun.awaitToast("请先设置支付密码");
        // The upgrade attempt opens SetPayPwdActivity, and the level stays at 1 because nothing
        // was charged.
        assertTrue(AppRun.follow(improve) instanceof SetPayPwdActivity);
        assertEquals(1, server.store.stateOf(group).level);
    }

    /** The owner clears members inactive for 30 days. */
    @Test
    public void ownerClearsInactiveMembers() {
        Store.User idle = AppRun.account("13800000004", "secret4", "Dave", "dave004");
        server.store.join(group, idle.id);
        // 40 days in milliseconds is 40*24*3600*1000 = 3,456,000,000, more than an int can hold;
        // the 1000L makes that last product long.
        server.store.stateOf(group).lastActive.put(idle.id, System.currentTimeMillis() - 40 * 24 * 3600 * 1000L);
        GroupInfoActivity info = settings("13800000001", "secret1");
        info.findViewById(R.id.clear_group_layout).performClick();
        Activity clear = AppRun.follow(info);
        ListView options = AppRun.findList(clear.findViewById(R.id.time_list_view));
        AppRun.await(() -> options.getAdapter().getCount() == 3);
        // Option row 1 is chosen, and a confirmation dialog follows; Dave has to be past that
        // row's limit to be removed.
        row(options, 1).findViewById(R.id.time_img).performClick();
        AppRun.idle(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv).performClick();
        AppRun.awaitToast("清除成功");
        assertFalse(group.members.containsKey(idle.id));
        // Carol stays because setup gives her no lastActive entry; only Dave is marked as idle.
        assertTrue(group.members.containsKey(member.id));
    }

    /** The owner removes a manager, then makes him one again. */
    @Test
    public void ownerManagesManagers() {
        GroupInfoActivity info = settings("13800000001", "secret1");
        info.findViewById(R.id.manage_layout).performClick();
        Activity keep = AppRun.follow(info);
        ListView managers = AppRun.findList(keep.findViewById(R.id.keep_list_view));
        // Bob is the only manager, so the list has one row.
        AppRun.await(() -> managers.getAdapter().getCount() == 1);
        // text_right puts the list into edit mode, which is when a row's delete icon is used.
        keep.findViewById(R.id.text_right).performClick();
        row(managers, 0).findViewById(R.id.del_img).performClick();
        AppRun.awaitToast("删除成功");
        // Removing Bob as a manager makes him a plain member, role 1.
        assertEquals(1, group.members.get(manager.id).role);

        keep.findViewById(R.id.add_manage_layout).performClick();
        Activity add = AppRun.follow(keep);
        ListView candidates = AppRun.findList(add.findViewById(R.id.add_manage_list_view));
        // Candidates are the two non-owners, Bob and Carol, now that Bob is no longer a manager.
        AppRun.await(() -> candidates.getAdapter() != null && candidates.getAdapter().getCount() == 2);
        add.findViewById(R.id.add_manage_commit_tv).performClick();
        // Committing with nothing selected is refused with a toast, and no role changes.
        AppRun.awaitToast("请选择成员");
        for (int i = 0; i < 2; i++) {
            View row = row(candidates, i);
            // Rows are matched by their name text, so the test does not depend on the order of the
            // candidates.
            if (((android.widget.TextView) row.findViewById(io.rong.sight.R.id.name)).getText().toString().equals("Bob")) {
                row.findViewById(R.id.selected_cb).performClick();
            }
        }
        add.findViewById(R.id.add_manage_commit_tv).performClick();
        AppRun.awaitToast("设置成功");
        assertEquals(2, group.members.get(manager.id).role);
        // Going back from the add screen makes the managers list reload, and it shows Bob again.
        AppRun.back(keep, add);
        AppRun.await(() -> managers.getAdapter().getCount() == 1);
    }

    /** A manager mutes the whole group and lifts it; the members' chat shows it. */
    @Test
    public void managerMutesTheWholeGroup() {
        // Signs in as Bob, so the mute is done with a manager's rights, not the owner's.
        GroupInfoActivity info = settings("13800000002", "secret2");
        info.findViewById(R.id.group_qx_layout).performClick();
        Activity power = AppRun.follow(info);
        // the switch shows the group's current state (checked: not muted) once it has loaded
        AppRun.await(() -> ((CompoundButton) power.findViewById(R.id.btn1)).isChecked());
        ((CompoundButton) power.findViewById(R.id.btn1)).setChecked(false);
        AppRun.awaitToast("群禁言成功");
        // A checked switch means speaking is allowed, so unchecking it mutes the group and sets
        // forbidden to "1".
        assertEquals("1", server.store.stateOf(group).forbidden);
        ((CompoundButton) power.findViewById(R.id.btn1)).setChecked(true);
        AppRun.awaitToast("群解除禁言成功");
        assertEquals("0", server.store.stateOf(group).forbidden);
        // Lifting the mute also posts a group notice into the local IM store; the newest message's
        // extra must carry GagRemove and the member's id.
        List<Message> chat = LocalImStore.getMessages(Conversation.ConversationType.GROUP, group.id);
        JYNotifyMessage last = (JYNotifyMessage) chat.get(chat.size() - 1).getContent();
        assertTrue(last.getExtra().contains("GagRemove"));
        assertTrue(last.getExtra().contains(member.id));
    }

    /** The owner mutes a member from the list (owner and managers not listed) and lets him speak again. */
    @Test
    public void ownerMutesAndUnmutesAMember() {
        GroupInfoActivity info = settings("13800000001", "secret1");
        info.findViewById(R.id.slice_layout).performClick();
        Activity slice = AppRun.follow(info);
        // The slice screen is given time to load before its text_right opens the member picker.
        AppRun.idle(500);
        slice.findViewById(R.id.text_right).performClick();
        Activity pick = AppRun.follow(slice);
        ListView members = AppRun.findList(pick.findViewById(R.id.groupmember_listView));
        // Only Carol can be picked, since the owner and managers are left out of the list.
        AppRun.await(() -> members.getAdapter() != null && members.getAdapter().getCount() == 1);
        ((CheckBox) row(members, 0).findViewById(R.id.selected_cb)).performClick();
        pick.findViewById(R.id.text_right).performClick();
        AppRun.awaitToast("群成员禁言成功");
        assertTrue(group.members.get(member.id).muted);

        // The slice screen is started again from its own intent so that it reloads the muted list,
        // which now holds Carol.
        Activity again = AppRun.start(slice.getIntent());
        ListView muted = AppRun.findList(again.findViewById(R.id.groupmember_listView));
        AppRun.await(() -> muted.getAdapter() != null && muted.getAdapter().getCount() == 1);
        row(muted, 0).findViewById(R.id.status_tv).performClick();
        AppRun.awaitToast("群成员允许发言成功");
        assertFalse(group.members.get(member.id).muted);
    }

    /** The owner opens a member's card from the members list and mutes him there, then lets him speak. */
    @Test
    public void ownerMutesAMemberOnHisCard() {
        // An enterWay entry is given for Carol, the text her card reads when showing how she
        // joined.
        server.store.stateOf(group).enterWay.put(member.id, "Alice邀请入群");
        Activity home = AppRun.signIn("13800000001", "secret1");
        Activity chat = AppRun.groupChat(home, "周末爬山");
        // The chat screen must be fully created before its menu is used; menu item 1 opens the
        // members list.
        AppRun.await(() -> ConversationActivity.mIsCreate);
        Activity members = AppRun.groupMenu(chat, 1);
        ListView list = AppRun.findList(members.findViewById(R.id.groupmember_listView));
        // All three members are listed here, the owner included, so Carol's row is found by its
        // text.
        AppRun.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        for (int i = 0; i < 3; i++) {
            if (AppRun.texts(row(list, i)).contains("Carol")) {
                list.performItemClick(null, i, i);
            }
        }
        GroupNotFriendActivity card = (GroupNotFriendActivity) AppRun.next(members);
        AppRun.await(() -> AppRun.texts(card).contains("昵称: Carol"));
        CompoundButton mute = card.findViewById(R.id.setslience_slip_btn);
        assertFalse(mute.isChecked());
        // Each performClick flips the mute switch, and every change is a separate server call with
        // its own toast.
        mute.performClick();
        AppRun.awaitToast("群成员禁言成功");
        assertTrue(group.members.get(member.id).muted);
        mute.performClick();
        AppRun.awaitToast("群成员允许发言成功");
        assertFalse(group.members.get(member.id).muted);
    }

    /** The QR code and the chat entry on a member's card, tapped before the card has loaded, wait for it. */
    @Test
    public void cardTappedBeforeItLoads() {
        Activity home = AppRun.signIn("13800000001", "secret1");
        Activity chat = AppRun.groupChat(home, "周末爬山");
        AppRun.await(() -> ConversationActivity.mIsCreate);
        Activity members = AppRun.groupMenu(chat, 1);
        ListView list = AppRun.findList(members.findViewById(R.id.groupmember_listView));
        AppRun.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        GroupNotFriendActivity card;
        // the server answers nothing until both are tapped
        synchronized (server) {
            for (int i = 0; i < 3; i++) {
                if (AppRun.texts(row(list, i)).contains("Carol")) {
                    list.performItemClick(null, i, i);
                }
            }
            card = (GroupNotFriendActivity) AppRun.next(members);
            card.findViewById(R.id.two_code_img).performClick();
            card.findViewById(R.id.btn_goToChat).performClick();
        }
        // Once released, the card still loads and shows Carol's nickname and account id.
        AppRun.await(() -> AppRun.texts(card).contains("昵称: Carol"));
        assertTrue(AppRun.texts(card).contains("啾啾号:carol03"));
    }

    /** A removed member is on the blacklist; the owner takes him off it. */
    @Test
    public void ownerRemovesFromTheBlacklist() {
        // Carol is removed from the member map and put on the group's blacklist with a timestamp,
        // as if she had been removed from the group.
        group.members.remove(member.id);
        server.store.stateOf(group).black.put(member.id, System.currentTimeMillis());
        GroupInfoActivity info = settings("13800000001", "secret1");
        info.findViewById(R.id.black_list_layout).performClick();
        Activity black = AppRun.follow(info);
        ListView list = AppRun.findList(black.findViewById(R.id.groupmember_listView));
        AppRun.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        row(list, 0).findViewById(R.id.status_tv).performClick();
        AppRun.idle(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv).performClick();
        AppRun.awaitToast("此用户已被移除黑名单");
        // Confirming the dialog empties the blacklist on the server.
        assertTrue(server.store.stateOf(group).black.isEmpty());
    }

    /** The owner takes a picture for the group avatar; it is uploaded and set. */
    @Test
    public void ownerChangesTheGroupAvatar() throws Exception {
        // Both permissions are granted up front so that taking the picture needs no permission
        // prompt.
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GroupInfoActivity info = settings("13800000001", "secret1");
        info.findViewById(R.id.rl_groupAvatar).performClick();
        Activity avatar = AppRun.follow(info);
        avatar.findViewById(R.id.iv_save).performClick();
        AppRun.idle(100);
        // Item 0 of the chooser starts the camera for a result; the intent says where the picture
        // must be written.
        org.robolectric.Shadows.shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        android.content.Intent camera = org.robolectric.Shadows.shadowOf(avatar).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the camera app writes its picture where it was asked to
        android.net.Uri output = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(64, 64, android.graphics.Bitmap.Config.ARGB_8888);
        // The picture is written into the haihai folder of external storage under the URI's last
        // path segment, falling back to the cache directory when that folder does not exist.
        java.io.File file = new java.io.File(new java.io.File(android.os.Environment.getExternalStorageDirectory(), "haihai"),
                output.getLastPathSegment());
        if (!file.getParentFile().isDirectory()) {
            file = new java.io.File(avatar.getCacheDir(), output.getLastPathSegment());
        }
        try (java.io.OutputStream out = new java.io.FileOutputStream(file)) {
            // A 64x64 JPEG at quality 90 stands for the camera's shot.
            picture.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries no data intent because the picture already sits at the EXTRA_OUTPUT
        // location.
        org.robolectric.Shadows.shadowOf(avatar).receiveResult(camera, Activity.RESULT_OK, null);
        AppRun.awaitToast("更新成功");
        // The upload gives the group a portrait path under /images/, and that key is present in
        // the server's image store.
        assertTrue(group.portrait.startsWith("/images/"));
        assertTrue(server.store.images.containsKey(group.portrait));
    }

    /**
     * Builds a new view for the position with no view to reuse, so rows that are off screen can be
     * used too; clicks reach the listeners bound to this new view.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Presses the row's button, confirms the dialog that follows, then types the password into the
     * pay dialog; no other button is pressed, and each caller then waits for the outcome.
     */
    private static void pay(ImproveGroupActivity improve, ListView tiers, int position, int button, String pwd) {
        row(tiers, position).findViewById(button).performClick();
        AppRun.idle(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv).performClick();
        AppRun.idle(100);
        Dialog pay = ShadowDialog.getLatestDialog();
        ((EditText) pay.findViewById(R.id.pay_pwd_edit)).setText(pwd);
        AppRun.idle(100);
    }
}
