/*
 * Drives the chat screens end to end under Robolectric, against a backend from AppRun.freshServer.
 * Each test seeds users, friendships and groups in backend.store, signs Alice in through AppRun
 * and injects messages with RongIMClient.deliverMessage. It then clicks through the real
 * activities. Assertions read both the visible texts and the locally stored messages and
 * conversations, so they check what is shown and what was kept. The helpers at the end find views
 * by text or id, type into the RongExtension input and read the last group message.
 */
package com.taltafen.qredpacket;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taltafen.backend.Backend;
import com.taltafen.backend.Store;
import com.taltafen.haihai.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;

import cn.rongcloud.im.ui.activity.ConversationActivity;
import io.rong.imkit.RongExtension;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

/** The message tab, chatting, mentions, forwarding, clearing history. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * Rebuilt by server() before every test, so users, groups and messages never carry over
     * between tests.
     */
    private Backend backend;
    /**
     * Alice is the signed-in user in most tests; Bob is her friend from the start and the sender
     * of everything incoming() delivers.
     */
    private Store.User alice;
    private Store.User bob;

    @Before
    public void server() {
        // Signing out both before and after each test keeps a session left by another test from
        // changing where signIn lands.
        AppRun.signOut();
        backend = AppRun.freshServer();
        alice = AppRun.account("13800000001", "secret1", "Alice", "alice01");
        bob = AppRun.account("13800000002", "secret2", "Bob", "bob01");
        // The friendship is set up front so Bob's private chat treats him as a friend, which the
        // first test waits on through ConversationActivity.mIsFriend.
        backend.store.befriend(alice.id, bob.id);
    }

    @After
    public void signOut() {
        AppRun.signOut();
    }

    @Test
    public void messageTabListsNewestFirstAndOpensAPrivateChat() {
        // Bob owns this group and Alice only joins it, so she is a plain member here.
        Store.Group group = backend.store.addGroup("周末群", bob.id);
        backend.store.join(group, alice.id);
        Activity home = AppRun.signIn("13800000001", "secret1");
        // Lets the home screen settle after sign-in before any message is injected.
        AppRun.idle(500);
        incoming(Conversation.ConversationType.GROUP, group.id, TextMessage.obtain("大家好"));
        // the group's row carries its name once the contact store answers
        AppRun.await(() -> AppRun.texts(home).contains("周末群"));
        // Delivered after the group message, so it is the newest and must be listed first.
        incoming(Conversation.ConversationType.PRIVATE, bob.id, TextMessage.obtain("hi alice"));

        List<String> texts = AppRun.texts(home);
        // Order is checked by position in the collected texts: the private message must come
        // before the group's, and the whole list is printed on failure.
        assertTrue(texts.toString(), texts.indexOf("hi alice") < texts.indexOf("大家好"));
        assertTrue(texts.contains("Bob"));

        // Row 0 is the newest conversation, Bob's private chat.
        Activity chat = openRow(home, 0);
        assertTrue(chat instanceof ConversationActivity);
        assertTrue(AppRun.texts(chat).contains("hi alice"));
        // the title bar leads to the friend's profile
        AppRun.await(() -> ConversationActivity.mIsFriend);
        withText(chat, "聊天信息").performClick();
        Intent profile = shadowOf(chat).getNextStartedActivity();
        assertEquals(FriendInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(bob.id, profile.getStringExtra("targetId"));

        // Whitespace only, so nothing is sent and the stored count stays at 1, the incoming
        // message.
        send(chat, "   ");
        assertEquals(1, messages(Conversation.ConversationType.PRIVATE, bob.id).size());
        send(chat, "hello bob");
        assertTrue(AppRun.texts(chat).contains("hello bob"));
        // Now two messages: Bob's incoming one and Alice's reply.
        assertEquals(2, messages(Conversation.ConversationType.PRIVATE, bob.id).size());

        // the message tab, opened again, shows what was said last
        Activity again = AppRun.start(new Intent(chat, HomeActivity.class));
        AppRun.idle(300);
        assertTrue(AppRun.texts(again).contains("hello bob"));
        assertTrue(AppRun.texts(again).contains("周末群"));
    }

    @Test
    public void plusMenuAddsAFriendOrCreatesAGroup() {
        Activity home = AppRun.signIn("13800000001", "secret1");
        AppRun.idle(500);
        home.findViewById(R.id.conversation_add_img).performClick();
        // The menu is a PopupWindow, not an activity, so it is taken from the application's shadow
        // rather than followed.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.add_friend_with_confirm_ll).performClick();
        assertEquals(AddContactsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Choosing an entry must also dismiss the popup.
        assertTrue(!menu.isShowing());
        home.findViewById(R.id.conversation_add_img).performClick();
        menu.getContentView().findViewById(R.id.create_group_ll).performClick();
        assertEquals(CreateGroupActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void groupChatMentionsOneMemberOrEveryone() {
        // Here Alice owns the group, which is what later lets her mention everyone.
        Store.Group group = backend.store.addGroup("周末群", alice.id);
        backend.store.join(group, bob.id);
        Activity home = AppRun.signIn("13800000001", "secret1");
        AppRun.idle(500);
        incoming(Conversation.ConversationType.GROUP, group.id, TextMessage.obtain("大家好"));
        Activity chat = openRow(home, 0);
        // Waits for mIsCreate so the owner's group menu is in place before groupMenu(chat, 0)
        // opens the group info.
        AppRun.await(() -> ConversationActivity.mIsCreate);
        assertTrue(AppRun.groupMenu(chat, 0) instanceof GroupInfoActivity);

        // "@" opens the member picker; Bob is picked
        type(chat, "@");
        Activity choose = AppRun.follow(chat);
        assertTrue(choose instanceof ChooseAtMemberActivity);
        ListView members = memberList(choose);
        // Two members give one row: the picker lists only Bob, not the signed-in Alice.
        AppRun.await(() -> members.getCount() == 1);
        members.performItemClick(members.getChildAt(0), 0, 0);
        AppRun.idle(100);
        // The typed "@" has become "@Bob " with a trailing space, so the next type() lands after
        // it.
        assertEquals("@Bob ", input(chat).getText().toString());
        type(chat, "开会了");
        withText(chat, "发送").performClick();
        AppRun.idle(100);
        // lastText reads the last stored group message, the one just sent.
        MentionedInfo mention = lastText(group.id).getMentionedInfo();
        assertEquals(MentionedInfo.MentionedType.PART, mention.getType());
        assertEquals(Collections.singletonList(bob.id), mention.getMentionedUserIdList());

        // a mention taken out of the text again is not sent
        type(chat, "@");
        members(AppRun.follow(chat));
        // setText replaces the whole input, dropping the picked mention and leaving an "@" that
        // names nobody, so no MentionedInfo may be attached.
        input(chat).setText("不@了");
        withText(chat, "发送").performClick();
        AppRun.idle(100);
        assertEquals("不@了", lastText(group.id).getContent());
        assertNull(lastText(group.id).getMentionedInfo());

        // the owner may mention everyone
        type(chat, "@");
        Activity all = AppRun.follow(chat);
        // ll_groupAll is the everyone entry, shown here because Alice owns the group; it is GONE
        // for a plain member in memberSearchPicksTheMention.
        all.findViewById(R.id.ll_groupAll).performClick();
        type(chat, "吃饭");
        withText(chat, "发送").performClick();
        AppRun.idle(100);
        // The sent content is the everyone tag, a space, then the typed text.
        assertEquals("@所有成员 吃饭", lastText(group.id).getContent());
        assertEquals(MentionedInfo.MentionedType.ALL, lastText(group.id).getMentionedInfo().getType());
    }

    @Test
    public void aGroupMessageReachesTheOtherMembers() {
        Store.Group group = backend.store.addGroup("周末群", alice.id);
        backend.store.join(group, bob.id);
        Activity home = AppRun.signIn("13800000001", "secret1");
        // openChat goes straight to the group chat, because no message exists yet to give it a row
        // on the message tab.
        Activity chat = AppRun.openChat(home, Conversation.ConversationType.GROUP, group.id, "周末群");
        type(chat, "@");
        // Picks the first and only listed member, Bob.
        members(AppRun.follow(chat));
        type(chat, "今晚八点场地订好了");
        withText(chat, "发送").performClick();
        AppRun.idle(100);

        // Bob signs in: his copy of the group chat holds Alice's message, mention and all
        Activity bobHome = AppRun.switchUser(chat, "13800000002", "secret2");
        AppRun.await(() -> AppRun.texts(bobHome).contains("周末群"));
        Activity bobChat = openRow(bobHome, 0);
        assertTrue(AppRun.texts(bobChat).contains("@Bob 今晚八点场地订好了"));
        // After the switch, messages() reads Bob's copy, whose first entry must be Alice's message
        // with Bob's id as the only mention.
        io.rong.imlib.model.Message got = messages(Conversation.ConversationType.GROUP, group.id).get(0);
        assertEquals(alice.id, got.getSenderUserId());
        assertEquals(Collections.singletonList(bob.id), ((TextMessage) got.getContent()).getMentionedInfo().getMentionedUserIdList());
    }

    @Test
    public void memberSearchPicksTheMention() {
        Store.Group group = backend.store.addGroup("周末群", bob.id);
        backend.store.join(group, alice.id);
        // Carol joins as a third member so the picker has two rows and a search can narrow them to
        // one.
        Store.User carol = AppRun.account("13800000003", "secret3", "Carol", "carol01");
        backend.store.join(group, carol.id);
        Activity home = AppRun.signIn("13800000001", "secret1");
        AppRun.idle(500);
        incoming(Conversation.ConversationType.GROUP, group.id, TextMessage.obtain("大家好"));
        Activity chat = openRow(home, 0);

        type(chat, "@");
        Activity choose = AppRun.follow(chat);
        ListView members = memberList(choose);
        AppRun.await(() -> members.getCount() == 2);
        // a plain member gets no "everyone" entry
        assertEquals(View.GONE, choose.findViewById(R.id.ll_groupAll).getVisibility());
        choose.findViewById(R.id.search_title).performClick();
        Activity search = AppRun.follow(choose);
        ((EditText) search.findViewById(R.id.ac_et_search)).setText("Car");
        ListView results = (ListView) search.findViewById(R.id.lv_searchGroup);
        AppRun.await(() -> results.getCount() == 1);
        results.performItemClick(results.getChildAt(0), 0, 0);
        // Robolectric does not deliver activity results on its own, so the search screen's result
        // is handed to the picker by hand; the picker then puts the mention into the chat input.
        shadowOf(choose).receiveResult(search.getIntent(), shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        AppRun.idle(100);
        assertEquals("@Carol ", input(chat).getText().toString());
    }

    @Test
    public void forwardAMessageIntoAGroup() {
        // Carol is a group member but not Alice's friend; she is only there to receive the
        // forward.
        Store.User carol = AppRun.account("13800000003", "secret3", "Carol", "carol01");
        Store.Group hikers = backend.store.addGroup("爬山群", alice.id);
        backend.store.join(hikers, carol.id);
        Activity home = AppRun.signIn("13800000001", "secret1");
        AppRun.idle(500);
        // Sent by Alice herself, because Bob is not in this group, so the group gets a row on the
        // message tab.
        RongIMClient.deliverMessage(alice.id, Conversation.ConversationType.GROUP, hikers.id, alice.id,
                TextMessage.obtain("好久不见"));
        AppRun.await(() -> AppRun.texts(home).contains("爬山群"));
        incoming(Conversation.ConversationType.PRIVATE, bob.id, TextMessage.obtain("周六爬山"));
        Activity chat = openRow(home, 0);

        // long press on Bob's message: 转发
        ListView list = (ListView) chat.findViewById(R.id.rc_list);
        // The long-click listener is called directly for row 0, Bob's message, instead of
        // simulating a touch.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("转发", menu.getListView().getAdapter().getItem(0));
        shadowOf(menu).clickOnItem(0);
        Activity forward = AppRun.follow(chat);
        assertTrue(forward instanceof ForwardMsgActivity);

        // the recent chats: the group's is the second
        ListView recent = (ListView) forward.findViewById(R.id.forward_business_list);
        // Two recent chats: Bob's private chat first, then the group.
        assertEquals(2, recent.getCount());
        recent.performItemClick(recent.getChildAt(1), 1, 1);
        // Choosing a target opens a confirm dialog that previews the target's name and the
        // forwarded text.
        Dialog preview = ShadowDialog.getLatestDialog();
        assertEquals("爬山群", ((TextView) preview.findViewById(R.id.tv_forward_name)).getText().toString());
        assertEquals("周六爬山", ((TextView) preview.findViewById(R.id.tv_forward_text)).getText().toString());
        preview.findViewById(R.id.btn_send).performClick();
        AppRun.awaitToast("已发送");

        // Carol, a member, finds it in her copy of the group chat
        AppRun.switchUser(forward, "13800000003", "secret3");
        // Read after switching to Carol, so this is her copy; its last entry is the forward, with
        // Alice still the sender.
        List<io.rong.imlib.model.Message> toCarol = messages(Conversation.ConversationType.GROUP, hikers.id);
        assertEquals("周六爬山", ((TextMessage) toCarol.get(toCarol.size() - 1).getContent()).getContent());
        assertEquals(alice.id, toCarol.get(toCarol.size() - 1).getSenderUserId());
    }

    @Test
    public void clearAllChatHistory() {
        Store.Group group = backend.store.addGroup("周末群", bob.id);
        backend.store.join(group, alice.id);
        Activity home = AppRun.signIn("13800000001", "secret1");
        AppRun.idle(500);
        incoming(Conversation.ConversationType.GROUP, group.id, TextMessage.obtain("大家好"));
        incoming(Conversation.ConversationType.PRIVATE, bob.id, TextMessage.obtain("hi alice"));
        // A third private chat, with target "2001", which the clear must empty as well, as checked
        // below.
        incoming(Conversation.ConversationType.PRIVATE, "2001", TextMessage.obtain("新的好友请求"));

        home.findViewById(R.id.actionbar_me_layout).performClick();
        AppRun.idle(500);
        home.findViewById(R.id.clear_layout).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming starts the clearing, which finishes later, hence the toast followed by
        // polling.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.awaitToast("正在清理中,请稍后");
        AppRun.await(() -> messages(Conversation.ConversationType.PRIVATE, bob.id).isEmpty()
                && messages(Conversation.ConversationType.GROUP, group.id).isEmpty());
        assertTrue(messages(Conversation.ConversationType.PRIVATE, "2001").isEmpty());
        // The conversations themselves must disappear, not just their messages.
        AppRun.await(() -> conversations().isEmpty());
    }

    // --- helpers

    private static List<Conversation> conversations() {
        // Filled only if onSuccess runs before the method returns, so callers poll it with
        // AppRun.await.
        final List<Conversation> found = new java.util.ArrayList<>();
        RongIMClient.getInstance().getConversationListByPage(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> list) {
                found.addAll(list);
            }

            // An error leaves the list empty, which reads the same as no conversations.
            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        }, 0, 0);
        return found;
    }

    static EditText input(Activity chat) {
        // The chat's input box is reached through the RongExtension view.
        return ((RongExtension) chat.findViewById(io.rong.sight.R.id.rc_extension)).getInputEditText();
    }

    /** Types at the cursor, as the keyboard does. */
    static void type(Activity chat, String text) {
        EditText input = input(chat);
        // Inserts at the selection end, or at 0 when getSelectionEnd reports -1, so text typed
        // after a picked mention is appended behind it.
        input.getText().insert(Math.max(0, input.getSelectionEnd()), text);
    }

    static ListView memberList(Activity choose) {
        // The member ListView is the first child of the at_member_list_view container, not the
        // container itself.
        return (ListView) ((ViewGroup) choose.findViewById(R.id.at_member_list_view)).getChildAt(0);
    }

    /** Picks the first member of the picker. */
    private static void members(Activity choose) {
        ListView members = memberList(choose);
        // Waits for the list to load, then takes whichever member is first.
        AppRun.await(() -> members.getCount() > 0);
        members.performItemClick(members.getChildAt(0), 0, 0);
        AppRun.idle(100);
    }

    private static TextMessage lastText(String groupId) {
        List<io.rong.imlib.model.Message> list = messages(Conversation.ConversationType.GROUP, groupId);
        // Throws when the group has no stored message, and the cast assumes the last message is
        // text.
        return (TextMessage) list.get(list.size() - 1).getContent();
    }

    private void incoming(Conversation.ConversationType type, String targetId, MessageContent content) {
        // Alice is the receiver and Bob the sender, whatever the conversation type or target.
        RongIMClient.deliverMessage(alice.id, type, targetId, bob.id, content);
        AppRun.idle(100);
    }

    static List<io.rong.imlib.model.Message> messages(Conversation.ConversationType type, String targetId) {
        // Reads the locally kept messages of that conversation, independent of what the screen
        // shows.
        return io.rong.imlib.LocalImStore.getMessages(type, targetId);
    }

    static Activity openRow(Activity home, int row) {
        ListView list = (ListView) home.findViewById(R.id.rc_list);
        // Clicks the row with its real view and item id, as a tap would, then follows the activity
        // it starts.
        list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
        Activity chat = AppRun.follow(home);
        // Gives the chat screen time to load its messages before the caller reads it.
        AppRun.idle(300);
        return chat;
    }

    static void send(Activity chat, String text) {
        RongExtension extension = (RongExtension) chat.findViewById(io.rong.sight.R.id.rc_extension);
        // setText replaces any earlier input, unlike type(), which inserts.
        extension.getInputEditText().setText(text);
        withText(chat, "发送").performClick();
        AppRun.idle(100);
    }

    static View withText(Activity activity, String text) {
        // Searches the whole window depth first for a TextView showing exactly this text; the
        // first match wins.
        View found = find(activity.getWindow().getDecorView(), text);
        if (found == null) {
            // Fails with every text on the screen, so a missing button is easy to spot.
            throw new AssertionError("no view shows " + text + " in " + AppRun.texts(activity));
        }
        return found;
    }

    private static View find(View view, String text) {
        // Only an exact match of the full text counts; Buttons qualify, since they are TextViews.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
