/*
 * Drives the signed-in app under Robolectric against a fresh in-process backend to check the shake
 * feature and where tapped notifications lead. Each test starts from the @Before state: no one
 * signed in, a new server, and Alice and Bob as friends. @After signs out again. Messages reach
 * Alice's phone through RongIMClient.deliverMessage, via deliver and bobShakesAlice, and each is
 * followed by a short idle. tapNotification then fires the content intent of the newest
 * notification whose text matches. The order of deliveries sets the order of rows in the
 * conversation list, and the openRow indexes depend on that order.
 */
package com.taltafen.qredpacket;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

import com.google.gson.Gson;
import com.taltafen.backend.Backend;
import com.taltafen.backend.Store;
import com.taltafen.haihai.R;
import com.taltafen.qredpacket.util.AppManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.rongcloud.im.message.ShakeMessage;
import cn.rongcloud.im.message.ShakeNotifyMessage;
import cn.rongcloud.im.ui.activity.ConversationActivity;
import cn.rongcloud.im.ui.activity.NewFriendListActivity;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shakes and push notifications. */
@RunWith(RobolectricTestRunner.class)
public class ShakeTest {

    /**
     * The fresh server from freshServer; tests add groups and friendships straight into its store
     * instead of going through the UI.
     */
    private Backend backend;
    private Store.User alice;
    private Store.User bob;

    @Before
    public void server() {
        // Signs out before creating the server so that a session left by an earlier test is not
        // carried onto the new one.
        AppRun.signOut();
        backend = AppRun.freshServer();
        alice = AppRun.account("13800000001", "secret1", "Alice", "alice01");
        bob = AppRun.account("13800000002", "secret2", "Bob", "bob01");
        // The friendship is set directly in the store. The shake tests need it, because a shake
        // aimed at someone who is not a friend is refused (see shakingAStrangerIsRefused).
        backend.store.befriend(alice.id, bob.id);
    }

    @After
    public void signOut() {
        AppRun.signOut();
    }

    @Test
    public void shakeAFriendOrTheWholeGroup() {
        // Alice owns mine but is only a member of other, which lets the last step check that only
        // an owner or manager may shake a group.
        Store.Group mine = backend.store.addGroup("我的群", alice.id);
        backend.store.join(mine, bob.id);
        Store.Group other = backend.store.addGroup("别人的群", bob.id);
        backend.store.join(other, alice.id);
        Activity home = AppRun.signIn("13800000001", "secret1");
        // Lets sign-in settle before messages arrive, so that each one lands as a row in the
        // conversation list.
        AppRun.idle(500);
        // The last message delivered sits at row 0. So row 0 is Bob's private chat, row 1 is mine
        // and row 2 is other.
        deliver(Conversation.ConversationType.GROUP, other.id, TextMessage.obtain("别人的群"));
        deliver(Conversation.ConversationType.GROUP, mine.id, TextMessage.obtain("我的群"));
        deliver(Conversation.ConversationType.PRIVATE, bob.id, TextMessage.obtain("在吗"));

        Activity chat = ChatTest.openRow(home, 0);
        ChatMessagesTest.plugin(chat, "震动");
        // The shaker sees a hint in the chat, and the last stored message in the private
        // conversation with Bob must be the ShakeMessage that was sent.
        AppRun.await(() -> AppRun.texts(chat).contains("您正在震Bob上线"));
        assertTrue(ChatMessagesTest.last(Conversation.ConversationType.PRIVATE, bob.id) instanceof ShakeMessage);

        Activity group = ChatTest.openRow(home, 1);
        // Waits on ConversationActivity's static mIsCreate flag before tapping the plugin in the
        // group chat.
        AppRun.await(() -> ConversationActivity.mIsCreate);
        ChatMessagesTest.plugin(group, "震动");
        AppRun.await(() -> AppRun.texts(group).contains("您正在震所有群友上线"));

        // only the owner or a manager shakes a group
        Activity notMine = ChatTest.openRow(home, 2);
        AppRun.idle(300);
        ChatMessagesTest.plugin(notMine, "震动");
        AppRun.awaitToast("您不是群主,无法使用震");
        // A refused shake sends nothing, so the last message in other is still the text delivered
        // at the start.
        assertTrue(ChatMessagesTest.last(Conversation.ConversationType.GROUP, other.id) instanceof TextMessage);
    }

    @Test
    public void shakingAStrangerIsRefused() {
        Store.User carol = AppRun.account("13800000003", "secret3", "Carol", "carol01");
        Activity home = AppRun.signIn("13800000001", "secret1");
        AppRun.idle(500);
        // Carol is not Alice's friend. A text from Carol creates the private conversation, so row
        // 0 is Carol's chat and its shake plugin can be tapped.
        RongIMClient.deliverMessage(alice.id, Conversation.ConversationType.PRIVATE, carol.id, carol.id,
                TextMessage.obtain("你好"));
        AppRun.idle(100);
        Activity chat = ChatTest.openRow(home, 0);
        ChatMessagesTest.plugin(chat, "震动");
        AppRun.awaitToast("对方不是您的好友");
        assertTrue(ChatMessagesTest.last(Conversation.ConversationType.PRIVATE, carol.id) instanceof TextMessage);
    }

    @Test
    public void incomingShakeAlertsAndGoesToTheChat() {
        Activity home = AppRun.signIn("13800000001", "secret1");
        AppRun.idle(500);
        // Alice is signed in and on the home screen when Bob's shake arrives as a push.
        bobShakesAlice();

        // The tap goes through HomeActivity on its way to QuakeActivity, so follow is called once
        // for each started screen.
        tapNotification("Bob正在震您上线");
        Activity again = AppRun.follow(home);
        assertTrue(again instanceof HomeActivity);
        Activity quake = AppRun.follow(again);
        assertTrue(quake instanceof QuakeActivity);
        assertTrue(AppRun.texts(quake).contains("Bob邀请您聊天"));

        // go_tv leads into the private chat with Bob, which is identified by the targetId query
        // parameter of the intent's data Uri.
        quake.findViewById(R.id.go_tv).performClick();
        Activity chat = AppRun.follow(quake);
        assertTrue(chat instanceof ConversationActivity);
        assertEquals(bob.id, chat.getIntent().getData().getQueryParameter("targetId"));
        // the server tells both chats that Alice came online
        AppRun.await(() -> AppRun.texts(chat).contains("您被Bob震上线"));
        assertTrue(ChatMessagesTest.last(Conversation.ConversationType.PRIVATE, bob.id) instanceof ShakeNotifyMessage);

        // Bob, the shaker, reads that he shook Alice online
        Activity bobHome = AppRun.switchUser(chat, "13800000002", "secret2");
        // Bob's only conversation is the one with Alice, so row 0 is that chat.
        Activity bobChat = ChatTest.openRow(bobHome, 0);
        AppRun.await(() -> AppRun.texts(bobChat).contains("您将Alice震上线"));
    }

    @Test
    public void pushTapOpensTheRightScreen() {
        Activity home = AppRun.signIn("13800000001", "secret1");
        AppRun.idle(500);

        // a friend request notice: the new-friends list
        RongIMClient.deliverMessage(alice.id, Conversation.ConversationType.PRIVATE, "2001", "2001",
                TextMessage.obtain("Carol请求添加您为好友"));
        // The friend-request text opens the new-friends list rather than a chat with sender 2001.
        tapNotification("Carol请求添加您为好友");
        assertTrue(AppRun.follow(home) instanceof NewFriendListActivity);

        // a shake while every screen is closed: the app starts from its launcher and alerts
        AppManager.getAppManager().finishAllActivity();
        bobShakesAlice();
        tapNotification("Bob正在震您上线");
        // With no screen open, the tap starts MainActivity. The 2500 ms idle lets it route on to
        // HomeActivity, which then opens QuakeActivity.
        Activity main = AppRun.follow(home);
        assertTrue(main instanceof MainActivity);
        AppRun.idle(2500);
        Activity next = AppRun.next(main);
        assertTrue(next instanceof HomeActivity);
        assertTrue(AppRun.follow(next) instanceof QuakeActivity);

        // a plain message: its chat
        deliver(Conversation.ConversationType.PRIVATE, bob.id, TextMessage.obtain("晚上吃什么"));
        // The notification for a plain text opens that conversation, and the chat shows the text.
        tapNotification("晚上吃什么");
        Activity chat = AppRun.follow(home);
        assertTrue(chat instanceof ConversationActivity);
        assertTrue(AppRun.texts(chat).contains("晚上吃什么"));
    }

    // --- helpers

    private void deliver(Conversation.ConversationType type, String targetId, io.rong.imlib.model.MessageContent content) {
        // Every delivery goes to Alice with Bob as the sender, even group messages, so type and
        // targetId alone choose the conversation. The idle lets the app handle the arrival before
        // the next step.
        RongIMClient.deliverMessage(alice.id, type, targetId, bob.id, content);
        AppRun.idle(100);
    }

    /** Bob's shake as the server pushes it (SendSingleShakeMsg). */
    private void bobShakesAlice() {
        // LinkedHashMap keeps insertion order, so the JSON extra always lists its keys in this
        // order. The same extra string is set on the message and passed to the delivery call.
        Map<String, String> data = new LinkedHashMap<>();
        data.put("target_type", "single");
        data.put("sender", bob.id);
        data.put("senderName", "Bob");
        data.put("recipient", alice.id);
        data.put("recipientName", "Alice");
        String extra = new Gson().toJson(data);
        ShakeMessage shake = new ShakeMessage();
        shake.setContent("Bob正在震您上线");
        shake.setExtra(extra);
        // The content text is also passed as the push text, which is what tapNotification matches
        // on later.
        RongIMClient.deliverMessage(alice.id, Conversation.ConversationType.PRIVATE, bob.id, bob.id, shake,
                shake.getContent(), extra);
        AppRun.idle(100);
    }

    /** Taps the newest notification showing this text. */
    private static void tapNotification(String text) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Walks from the end of the list, so when several notifications share a text the newest
        // one is tapped.
        List<Notification> all = shadowOf(manager).getAllNotifications();
        for (int i = all.size() - 1; i >= 0; i--) {
            Notification notification = all.get(i);
            // String.valueOf turns a missing EXTRA_TEXT into the string "null" instead of
            // throwing, so such a notification simply does not match.
            if (text.equals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                try {
                    notification.contentIntent.send();
                } catch (PendingIntent.CanceledException e) {
                    // A cancelled intent fails the test as an AssertionError rather than surfacing
                    // as a checked exception.
                    throw new AssertionError(e);
                }
                // Lets the screen started by the intent come up before the caller follows it.
                AppRun.idle(100);
                return;
            }
        }
        // When nothing matches, the test fails and the message names the text that was looked for.
        throw new AssertionError("no notification shows " + text);
    }
}
