/*
 * Walks through finding people, friend requests and profiles of strangers under Robolectric,
 * against a fresh backend in which Alice and Bob start as strangers. Tests click through the
 * contact, search, request, blacklist and group-member screens as Alice or Bob. They check
 * outcomes on both sides: toasts and view visibility in the app, and requests, friendships,
 * blacklists and group membership in server.store. The store is also changed partway through a
 * test to put the app into states such as already-friends or blocked. addContacts, search, request
 * and memberProfile are the shared routes into these screens.
 */
package com.taltafen.qredpacket;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.taltafen.backend.Backend;
import com.taltafen.backend.Store;
import com.taltafen.haihai.R;

import cn.rongcloud.im.server.SealAction;
import cn.rongcloud.im.ui.activity.ConversationActivity;
import cn.rongcloud.im.ui.activity.NewFriendListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Finding people, friend requests and answering them, profiles of strangers. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    /**
     * Rebuilt before every test; tests read and change its store directly.
     */
    private Backend server;
    private Store.User alice;
    private Store.User bob;

    @Before
    public void server() {
        server = AppRun.freshServer();
        // Unlike the chat tests, no friendship is set up: Alice and Bob begin as strangers with no
        // requests.
        alice = AppRun.account("13800000001", "secret1", "Alice", "alice01");
        bob = AppRun.account("13800000002", "secret2", "Bob", "bob0002");
    }

    /** From the start: Alice's contact tab, its + button, the add-contacts screen. */
    private Activity addContacts() {
        Activity home = AppRun.signIn("13800000001", "secret1");
        // The contact tab is opened first because the + button lives on it.
        home.findViewById(R.id.actionbar_contact_layout).performClick();
        AppRun.idle(100);
        home.findViewById(R.id.ib_goToAddFriend).performClick();
        Activity add = AppRun.follow(home);
        assertTrue(add instanceof AddContactsActivity);
        return add;
    }

    private static void search(Activity add, String keyword) {
        TextView edit = add.findViewById(R.id.search_friend_edit);
        edit.setText(keyword);
        // The search runs on the keyboard's search action, not on a text change, so both steps are
        // needed.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void findAStrangerByHaiHaiNumberAndSendAFriendRequest() {
        final Activity add = addContacts();
        search(add, "bob0002");
        // search_result becomes visible only when a user is found.
        AppRun.await(() -> add.findViewById(R.id.search_result).getVisibility() == View.VISIBLE);
        assertEquals("Bob", ((TextView) add.findViewById(R.id.search_name)).getText().toString());

        add.findViewById(R.id.search_result).performClick();
        Activity info = AppRun.follow(add);
        assertTrue(info instanceof SearchFriendInfoActivity);
        ((TextView) info.findViewById(R.id.reason_edit)).setText("我是Alice");
        info.findViewById(R.id.right_tv).performClick();
        AppRun.awaitToast("请求已发送");
        // A sent request closes the request screen.
        assertTrue(info.isFinishing());
        Store.FriendRequest request = server.store.friendRequests.get(0);
        assertEquals(alice.id, request.fromId);
        assertEquals(bob.id, request.toId);
        assertEquals("我是Alice", request.message);
        // A request alone does not make them friends.
        assertFalse(server.store.areFriends(alice.id, bob.id));
    }

    @Test
    public void searchByPhoneFindsOnlyKnownSearchableUsers() {
        final Activity add = addContacts();
        search(add, "13900000000");
        // An unknown number gives a toast and leaves the result hidden.
        AppRun.awaitToast("该用户不存在");
        assertEquals(View.GONE, add.findViewById(R.id.search_result).getVisibility());

        // "how others can find me": "1" is off, "0" on
        bob.phoneSearch = "1";
        search(add, bob.phone);
        // With phone search off, a second toast is expected instead of a result.
        AppRun.await(() -> org.robolectric.shadows.ShadowToast.shownToastCount() >= 2);

        bob.phoneSearch = "0";
        search(add, bob.phone);
        AppRun.await(() -> add.findViewById(R.id.search_result).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, add.findViewById(R.id.search_result).getVisibility());
    }

    @Test
    public void aRequestToAFriendOrFromABlockedUserIsRefused() {
        final Activity add = addContacts();
        search(add, "bob0002");
        AppRun.await(() -> add.findViewById(R.id.search_result).getVisibility() == View.VISIBLE);
        add.findViewById(R.id.search_result).performClick();
        Activity info = AppRun.follow(add);
        // meanwhile Bob and Alice became friends
        server.store.befriend(alice.id, bob.id);
        // The same screen is used again; the server now sees them as friends and refuses.
        info.findViewById(R.id.right_tv).performClick();
        AppRun.awaitToast("你们已经是好友了");

        // The friendship is removed on both sides so the next refusal comes from the blacklist
        // alone.
        server.store.friendsOf(alice.id).clear();
        server.store.friendsOf(bob.id).clear();
        server.store.blacklistOf(bob.id).add(alice.id);
        info.findViewById(R.id.right_tv).performClick();
        AppRun.awaitToast("你已在对方黑名单中，无法添加好友");
        // Neither refused attempt left a request behind.
        assertTrue(server.store.friendRequests.isEmpty());
    }

    @Test
    public void newFriendsScreenAcceptsAndRefusesRequests() {
        Store.User carol = AppRun.account("13800000003", "secret3", "Carol", "carol03");
        // Seeded straight into the store, Bob's first, so Carol's is the newer one.
        Store.FriendRequest fromBob = request(bob, "你好，我是Bob");
        Store.FriendRequest fromCarol = request(carol, "我是Carol");

        Activity home = AppRun.signIn("13800000001", "secret1");
        home.findViewById(R.id.actionbar_contact_layout).performClick();
        AppRun.idle(100);
        home.findViewById(R.id.verify_ll).performClick();
        final Activity requests = AppRun.follow(home);
        assertTrue(requests instanceof NewFriendListActivity);
        final ListView list = requests.findViewById(R.id.new_friend_list);
        // Waits until the adapter holds both requests; the extra idle lets the rows lay out before
        // their texts and children are read.
        AppRun.await(() -> list.getAdapter().getCount() == 2);
        AppRun.idle(100);
        assertTrue(AppRun.texts(requests).contains("你好，我是Bob"));

        // newest first: Carol, then Bob
        list.getChildAt(1).findViewById(R.id.new_friend_agree).performClick();
        AppRun.awaitToast("已添加好友");
        assertTrue(server.store.areFriends(alice.id, bob.id));
        assertTrue(server.store.areFriends(bob.id, alice.id));
        // Acceptance leaves state "1" on the request; refusal below leaves "2".
        assertEquals("1", fromBob.state);

        list.getChildAt(0).findViewById(R.id.new_friend_refuse).performClick();
        AppRun.awaitToast("已拒绝");
        assertFalse(server.store.areFriends(alice.id, carol.id));
        assertEquals("2", fromCarol.state);
        // Both rows then show their new state.
        AppRun.await(() -> AppRun.texts(requests).contains("已拒绝") && AppRun.texts(requests).contains("已添加"));
    }

    @Test
    public void aFriendRequestShowsTheNewFriendDotsUntilTheyAreOpened() throws Exception {
        Activity home = AppRun.signIn("13800000001", "secret1");
        home.findViewById(R.id.actionbar_contact_layout).performClick();
        AppRun.idle(100);
        View dot = home.findViewById(R.id.all_friend_number);
        // No request is pending yet, so the dot is hidden.
        assertEquals(View.GONE, dot.getVisibility());

        // Bob asks from his own phone, through the server
        bob.token = "bob-phone";
        // Bob's phone wraps the same application but sends every SharedPreferences name to one
        // separate file, so his login does not overwrite Alice's.
        Context bobPhone = new ContextWrapper(home.getApplicationContext()) {
            @Override
            public SharedPreferences getSharedPreferences(String name, int mode) {
                return super.getSharedPreferences("bob-phone", mode);
            }
        };
        // commit writes synchronously, so SealAction reads Bob's id and token straight away.
        bobPhone.getSharedPreferences("config", 0).edit().putString("loginid", bob.id).putString("loginToken", bob.token).commit();
        // The request goes through the backend as a real client's would, and the test expects code
        // 200 back.
        assertEquals(200, new SealAction(bobPhone).sendFriendInvitation(alice.id, "我是Bob").getCode());
        // The dot appears only after the app learns of the request, so it is polled.
        AppRun.await(() -> dot.getVisibility() == View.VISIBLE);

        home.findViewById(R.id.verify_ll).performClick();
        assertTrue(AppRun.follow(home) instanceof NewFriendListActivity);
        // Opening the new-friends screen hides the dot again.
        assertEquals(View.GONE, dot.getVisibility());
    }

    private Store.FriendRequest request(Store.User from, String message) {
        // Builds a request to Alice directly in the store, bypassing the app; no state is set
        // here.
        Store.FriendRequest request = new Store.FriendRequest();
        request.id = server.store.newContactId();
        request.fromId = from.id;
        request.toId = alice.id;
        request.message = message;
        // Appended, so each later call is the newer request, which decides the row order on
        // screen.
        server.store.friendRequests.add(request);
        return request;
    }

    @Test
    public void searchingMyOwnNumberOpensMyProfile() {
        Activity add = addContacts();
        // This path uses the separate find-friend screen, whose search runs from the filter
        // button.
        add.findViewById(R.id.find_friend_layout).performClick();
        final Activity search = AppRun.follow(add);
        ((TextView) search.findViewById(R.id.search_edit)).setText("13800000001");
        search.findViewById(R.id.filte_layout).performClick();
        AppRun.await(() -> search.findViewById(R.id.search_result).getVisibility() == View.VISIBLE);
        search.findViewById(R.id.search_result).performClick();
        final Activity me = AppRun.follow(search);
        // Alice's own number leads to her own profile rather than to the request screen.
        assertTrue(me instanceof PersonalActivity);
        AppRun.await(() -> AppRun.texts(me).contains("嗨嗨号:alice01"));
        assertTrue(AppRun.texts(me).contains("昵称:Alice"));
    }

    @Test
    public void aBlockedStrangersProfileUnblocksAndAddsAFriend() {
        // Bob is on Alice's blacklist before she signs in.
        server.store.blacklistOf(alice.id).add(bob.id);
        Activity home = AppRun.signIn("13800000001", "secret1");
        home.findViewById(R.id.actionbar_me_layout).performClick();
        AppRun.idle(100);
        home.findViewById(R.id.setting_layout).performClick();
        Activity setting = AppRun.follow(home);
        setting.findViewById(R.id.account_safe_layout).performClick();
        Activity safe = AppRun.follow(setting);
        safe.findViewById(R.id.black_layout).performClick();
        final Activity blacklist = AppRun.follow(safe);
        final ListView list = blacklist.findViewById(R.id.black_listView);
        // Waits until the row is laid out as well as counted, since a view inside it is clicked
        // next.
        AppRun.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1 && list.getChildCount() == 1);
        assertTrue(AppRun.texts(blacklist).contains("Bob"));

        list.getChildAt(0).findViewById(R.id.friend_ll).performClick();
        final Activity bobs = AppRun.next(blacklist);
        assertTrue(bobs instanceof PersonalActivity);
        final android.widget.CompoundButton black = bobs.findViewById(R.id.setblack_slip_btn);
        // The block switch starts checked because Bob is blacklisted.
        AppRun.await(() -> black.isChecked() && AppRun.texts(bobs).contains("嗨嗨号:bob0002"));
        // Unchecking it removes Bob from the blacklist on the server.
        black.setChecked(false);
        AppRun.awaitToast("移除黑名单成功");
        assertFalse(server.store.blacklistOf(alice.id).contains(bob.id));

        // Once unblocked, the same profile leads to the request screen.
        bobs.findViewById(R.id.chat_detail_add_friend).performClick();
        Activity request = AppRun.follow(bobs);
        assertTrue(request instanceof SearchFriendInfoActivity);
        request.findViewById(R.id.right_tv).performClick();
        AppRun.awaitToast("请求已发送");
        assertEquals(bob.id, server.store.friendRequests.get(0).toId);
    }
    /** From the start: the group chat's members, then the profile of the member with this name. */
    private static Activity memberProfile(String phone, String pwd, String name) {
        Activity chat = AppRun.groupChat(AppRun.signIn(phone, pwd), "周末爬山");
        // Waits until the chat knows the user as owner or manager, since both callers need that
        // role before opening the group menu.
        AppRun.await(() -> ConversationActivity.mIsCreate || ConversationActivity.mIsManage);
        // Menu entry 1 opens the member list.
        Activity members = AppRun.groupMenu(chat, 1);
        final ListView list = AppRun.findList(members.findViewById(R.id.groupmember_listView));
        AppRun.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // With two members, row 0's freshly built view is checked for the name, and row 1 is taken
        // if it does not match.
        int row = AppRun.textsOf(list.getAdapter().getView(0, null, list)).contains(name) ? 0 : 1;
        list.performItemClick(null, row, 0);
        final Activity profile = AppRun.next(members);
        // A member who is not a friend opens GroupNotFriendActivity.
        assertTrue(profile instanceof GroupNotFriendActivity);
        AppRun.awaitLoaded();
        return profile;
    }

    /** The owner opens a member who is not her friend: his profile, mute, add friend, remove him. */
    @Test
    public void theOwnerMutesAddsAndRemovesAMemberWhoIsNoFriend() {
        Store.Group group = server.store.addGroup("周末爬山", alice.id);
        server.store.join(group, bob.id);
        // The join note stored for Bob is what the profile shows in way_tv.
        server.store.stateOf(group).enterWay.put(bob.id, "扫码入群");
        final Activity profile = memberProfile("13800000001", "secret1", "Bob");
        AppRun.await(() -> AppRun.texts(profile).contains("昵称: Bob")
                && "扫码入群".equals(((TextView) profile.findViewById(R.id.way_tv)).getText().toString()));
        assertTrue(AppRun.texts(profile).contains("啾啾号:bob0002"));
        assertFalse(profile.isFinishing());

        ((android.widget.CompoundButton) profile.findViewById(R.id.setslience_slip_btn)).setChecked(true);
        // Checking the mute switch mutes Bob on the server, confirmed by the toast and the
        // member's muted flag.
        AppRun.awaitToast("群成员禁言成功");
        assertTrue(group.members.get(bob.id).muted);

        profile.findViewById(R.id.chat_detail_add_friend).performClick();
        assertTrue(AppRun.follow(profile) instanceof SearchFriendInfoActivity);

        profile.findViewById(R.id.chat_detail_del_member).performClick();
        // Removal asks for confirmation first.
        AppRun.clickInDialog(R.id.jmui_commit_btn);
        AppRun.awaitToast("移除成功");
        assertFalse(group.members.containsKey(bob.id));
        // The profile closes once its member is gone.
        assertTrue(profile.isFinishing());
    }

    /** A manager cannot mute or remove the owner: her profile offers neither. */
    @Test
    public void aManagerIsNotOfferedToMuteOrRemoveTheOwner() {
        Store.Group group = server.store.addGroup("周末爬山", alice.id);
        // Role 2 makes Bob the manager this test describes.
        server.store.join(group, bob.id).role = 2;
        server.store.stateOf(group).enterWay.put(alice.id, "创建了群聊");
        final Activity profile = memberProfile("13800000002", "secret2", "Alice");
        AppRun.await(() -> AppRun.texts(profile).contains("昵称: Alice"));
        // Neither removing nor muting is offered against the owner, while chatting still is.
        assertEquals(View.GONE, profile.findViewById(R.id.chat_detail_del_member).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.btn_set_slience).getVisibility());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.btn_goToChat).getVisibility());
    }
}
