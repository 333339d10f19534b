/*
 * Drives the signed-in app through chats that carry the app's own message types, checking what
 * each bubble shows and where a tap on it leads. server() builds a fresh store for every test:
 * Alice and Bob are friends, and Alice has joined a group Bob created. deliver hands a message to
 * RongIMClient.deliverMessage with Alice's and Bob's ids and lets the main looper run. The chat is
 * then opened from row 0 of the message tab through ChatTest.openRow. withExtra fills any message
 * class's content and JSON extra, so one set of helpers serves every type.
 */
package com.taltafen.qredpacket;

import android.app.Activity;
import android.content.Intent;

import com.taltafen.backend.Backend;
import com.taltafen.backend.Store;
import com.taltafen.haihai.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cn.rongcloud.im.message.BJMessage;
import cn.rongcloud.im.message.CardMessage;
import cn.rongcloud.im.message.ClearScreenMessage;
import cn.rongcloud.im.message.HelpMessage;
import cn.rongcloud.im.message.JYNotifyMessage;
import cn.rongcloud.im.message.NoticeMessage;
import cn.rongcloud.im.message.RedPacketNotifyMessage;
import cn.rongcloud.im.message.ShareMessage;
import cn.rongcloud.im.ui.activity.ConversationActivity;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's own messages in a chat. */
@RunWith(RobolectricTestRunner.class)
public class ChatMessagesTest {

    private Backend backend;
    private Store.User alice;
    private Store.User bob;
    private Store.Group group;

    @Before
    public void server() {
        AppRun.signOut();
        // freshServer clears the app's static singletons and returns a new Backend, so every
        // account, friendship and group below has to be added after it.
        backend = AppRun.freshServer();
        // The server stores the MD5 digest of the password; sign-in screens are later typed the
        // plain one, e.g. "secret1".
        alice = AppRun.account("13800000001", "secret1", "Alice", "alice01");
        bob = AppRun.account("13800000002", "secret2", "Bob", "bob01");
        backend.store.befriend(alice.id, bob.id);
        // The group's creator is Bob, so Alice is only a member here; a test that needs her as
        // owner adds a group of its own.
        group = backend.store.addGroup("周末群", bob.id);
        backend.store.join(group, alice.id);
    }

    /**
     * Clears the sign-in after each test too, because the app's statics and preferences would
     * otherwise carry Alice into the next test in the same process.
     */
    @After
    public void signOut() {
        AppRun.signOut();
    }

    @Test
    public void sharedGameOpensItsPage() {
        // The share's extra holds the page URL the bubble must hand on; gameImg is left empty, so
        // nothing here depends on an image.
        Activity chat = chatWith(Conversation.ConversationType.PRIVATE, bob.id,
                withExtra(new ShareMessage(), "[游戏]", "{\"gameUrl\":\"http://127.0.0.1/game/7\",\"gameImg\":\"\"}"));
        chat.findViewById(R.id.jmui_msg_share).performClick();
        // getNextStartedActivity only reads the intent and opens no screen, so the test can check
        // its target class and extras directly.
        Intent next = shadowOf(chat).getNextStartedActivity();
        assertEquals(WGYZHomeItemActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("FRAGMENT_TYPE", 0));
        assertEquals("http://127.0.0.1/game/7", next.getStringExtra("url"));
    }

    @Test
    public void ownerClearsTheScreenOthersAreRefused() {
        // A second group created by Alice, so she is owner in one group and a plain member in the
        // other.
        Store.Group mine = backend.store.addGroup("我的群", alice.id);
        backend.store.join(mine, bob.id);
        Activity home = AppRun.signIn("13800000001", "secret1");
        AppRun.idle(500);
        // Bob's group gets its message first and Alice's second, so Alice's group is the newer
        // chat; the test then takes row 0 as Alice's group and row 1 as Bob's.
        deliver(Conversation.ConversationType.GROUP, group.id, TextMessage.obtain("别人的群"));
        deliver(Conversation.ConversationType.GROUP, mine.id, TextMessage.obtain("我的群"));

        Activity chat = ChatTest.openRow(home, 0);
        // ConversationActivity.mIsCreate is static; the plugin is tapped only once it is set,
        // after the chat has learned Alice created this group.
        AppRun.await(() -> ConversationActivity.mIsCreate);
        plugin(chat, "清屏");
        MessageContent last = last(Conversation.ConversationType.GROUP, mine.id);
        assertTrue(last instanceof ClearScreenMessage);
        assertEquals("清屏消息", ((ClearScreenMessage) last).getContent());
        // After a clear, the chat keeps showing a line that starts with this prefix instead of the
        // earlier messages.
        assertTrue(AppRun.texts(chat).stream().anyMatch(t -> t.startsWith("..滑呀滑")));

        // a plain member may not
        Activity other = ChatTest.openRow(home, 1);
        AppRun.idle(300);
        // On Bob's group the same plugin must answer with a toast and send nothing: the last
        // message there stays the TextMessage delivered above.
        plugin(other, "清屏");
        AppRun.awaitToast("您不是群主或管理员,无法使用清屏");
        assertTrue(last(Conversation.ConversationType.GROUP, group.id) instanceof TextMessage);

        // Bob, a member of my group, gets the clear-screen message
        AppRun.switchUser(other, "13800000002", "secret2");
        assertTrue(last(Conversation.ConversationType.GROUP, mine.id) instanceof ClearScreenMessage);
    }

    @Test
    public void noticesShowTheirTexts() {
        Activity home = AppRun.signIn("13800000001", "secret1");
        AppRun.idle(500);
        // Each notice type is delivered with the JSON extra its bubble reads; the text assertions
        // below expect one line from each of the five.
        deliver(Conversation.ConversationType.GROUP, group.id, withExtra(new NoticeMessage(), "[群公告]",
                "{\"author\":\"Bob\",\"content\":\"周六十点集合\",\"createTime\":\"2026-12-12 10:00\",\"click\":\"0\"}"));
        // targetUserIds holds Alice's id, the signed-in user, so the gag notice must render in the
        // form addressed to her.
        deliver(Conversation.ConversationType.GROUP, group.id, withExtra(new JYNotifyMessage(), "[禁言]",
                "{\"gid\":\"" + group.id + "\",\"operation\":\"GagAdd\",\"targetUserIds\":[\"" + alice.id
                        + "\"],\"targetUserDisplayNames\":[\"Alice\"]}"));
        deliver(Conversation.ConversationType.GROUP, group.id, withExtra(new HelpMessage(), "抢包前请先阅读群规",
                "{\"sendTime\":\"10:01\"}"));
        deliver(Conversation.ConversationType.GROUP, group.id, withExtra(new BJMessage(), "[奖励]",
                "{\"AwardInfo\":\"AwardInfo\",\"Text\":\"恭喜Alice获得豹子奖励8.88元\",\"RedTextOld\":\"\","
                        + "\"RedTextNew\":\"\",\"UnderlineOld\":\"\",\"UnderlineNew\":\"\"}"));
        // Alice is the sender and Bob the recipient, so the bubble must say that Bob took her red
        // packet.
        deliver(Conversation.ConversationType.GROUP, group.id, withExtra(new RedPacketNotifyMessage(), "[红包]",
                "{\"sender\":\"" + alice.id + "\",\"senderName\":\"Alice\",\"recipient\":\"" + bob.id
                        + "\",\"recipientName\":\"Bob\",\"typeID\":\"1\"}"));

        Activity chat = ChatTest.openRow(home, 0);
        List<String> texts = AppRun.texts(chat);
        // texts.toString() is the failure message, so a miss prints every visible text of the
        // chat.
        assertTrue(texts.toString(), texts.contains("周六十点集合"));
        assertTrue(texts.contains("你被禁言了"));
        assertTrue(texts.contains("抢包前请先阅读群规"));
        assertTrue(texts.contains("恭喜Alice获得豹子奖励8.88元"));
        assertTrue(texts.contains("Bob领取了您的红包"));
    }

    @Test
    public void awardWithRedTextOnlyShowsOneRedSpan() {
        // RedTextOld and RedTextNew name the same amount, so at most one part of the text should
        // be coloured.
        Activity chat = chatWith(Conversation.ConversationType.GROUP, group.id, withExtra(new BJMessage(), "[奖励]",
                "{\"AwardInfo\":\"AwardInfo\",\"Text\":\"恭喜Alice获得豹子奖励8.88元\",\"RedTextOld\":\"8.88元\","
                        + "\"RedTextNew\":\"8.88元\"}"));
        android.text.Spanned text = (android.text.Spanned) ((android.widget.TextView)
                ChatTest.withText(chat, "恭喜Alice获得豹子奖励8.88元")).getText();
        // getSpans over the whole text counts every ForegroundColorSpan; exactly 1 means the
        // amount was coloured once and no second span was added.
        assertEquals(1, text.getSpans(0, text.length(), android.text.style.ForegroundColorSpan.class).length);
    }

    @Test
    public void cardsOpenThePersonOrTheGroup() {
        // Carol is no friend of Alice, and her group has no other member, so her cards must lead
        // to stranger and outsider screens.
        Store.User carol = AppRun.account("13800000003", "secret3", "Carol", "carol01");
        Store.Group closed = backend.store.addGroup("别人的群", carol.id);
        Activity home = AppRun.signIn("13800000001", "secret1");
        AppRun.idle(500);
        Activity chat;

        // cards not looked up yet, side by side: each row gets its own person or group
        deliver(Conversation.ConversationType.PRIVATE, bob.id, withExtra(new CardMessage(), "[名片]",
                "{\"type\":\"0\",\"userName\":\"" + bob.id + "\"}"));
        deliver(Conversation.ConversationType.PRIVATE, bob.id, withExtra(new CardMessage(), "[名片]",
                "{\"type\":\"0\",\"userName\":\"" + carol.id + "\"}"));
        Activity people = ChatTest.openRow(home, 0);
        AppRun.await(() -> AppRun.texts(people).contains("Carol") && !AppRun.texts(people).contains("用户名: " + bob.id)
                && !AppRun.texts(people).contains("用户名: " + carol.id));
        deliver(Conversation.ConversationType.PRIVATE, bob.id, withExtra(new CardMessage(), "[名片]",
                "{\"type\":\"1\",\"gid\":\"" + group.id + "\"}"));
        deliver(Conversation.ConversationType.PRIVATE, bob.id, withExtra(new CardMessage(), "[名片]",
                "{\"type\":\"1\",\"gid\":\"" + closed.id + "\"}"));
        // Opening row 0 again shows the same conversation with the two group cards added; both
        // group names must appear, each row with its own group.
        Activity groups = ChatTest.openRow(home, 0);
        AppRun.await(() -> AppRun.texts(groups).containsAll(java.util.Arrays.asList("周末群", "别人的群")));

        // a friend's card: his profile
        chat = card(home, "{\"type\":\"0\",\"userName\":\"" + bob.id + "\"}");
        assertEquals(FriendInfoActivity.class.getName(), opened(chat).getComponent().getClassName());
        // someone else's: the stranger's page
        chat = card(home, "{\"type\":\"0\",\"userName\":\"" + carol.id + "\"}");
        Intent next = opened(chat);
        assertEquals(PersonalActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(carol.id, next.getStringExtra("targetId"));
        // a group I am in: its chat
        chat = card(home, "{\"type\":\"1\",\"gid\":\"" + group.id + "\"}");
        assertEquals(ConversationActivity.class.getName(), opened(chat).getComponent().getClassName());
        // a group I am not in: its page
        chat = card(home, "{\"type\":\"1\",\"gid\":\"" + closed.id + "\"}");
        assertEquals(SearchGroupInfoActivity.class.getName(), opened(chat).getComponent().getClassName());
        // a group that is gone
        chat = card(home, "{\"type\":\"1\",\"gid\":\"29999\"}");
        // The last card is tapped directly rather than through opened(), because the expected
        // answer is a toast, not a started screen.
        lastCard(chat).performClick();
        AppRun.awaitToast("该群已被解散，名片失效");
    }

    // --- helpers

    /** Bob sends Alice this card in their chat; returns the chat opened from the message tab. */
    private Activity card(Activity home, String extra) {
        deliver(Conversation.ConversationType.PRIVATE, bob.id, withExtra(new CardMessage(), "[名片]", extra));
        Activity chat = ChatTest.openRow(home, 0);
        AppRun.idle(300);
        return chat;
    }

    /** The card of the newest message. */
    private static android.view.View lastCard(Activity chat) {
        android.widget.ListView list = (android.widget.ListView) chat.findViewById(R.id.rc_list);
        // The adapter position of the newest message: the count minus one, e.g. 12 messages give
        // position 11.
        int last = list.getAdapter().getCount() - 1;
        // getChildAt counts only laid-out rows, so the position is shifted by the first visible
        // one: position 11 with row 5 first visible gives child 6.
        return list.getChildAt(last - list.getFirstVisiblePosition()).findViewById(R.id.ll_businessCard);
    }

    private static Intent opened(Activity chat) {
        lastCard(chat).performClick();
        final Intent[] next = new Intent[1];
        // a permission request some screen made meanwhile is the system's, not the card's screen
        AppRun.await(() -> (next[0] = shadowOf(chat).getNextStartedActivity()) != null
                && !"android.content.pm.action.REQUEST_PERMISSIONS".equals(next[0].getAction()));
        return next[0];
    }

    private Activity chatWith(Conversation.ConversationType type, String targetId, MessageContent content) {
        Activity home = AppRun.signIn("13800000001", "secret1");
        // The half second of idle lets the home screen settle before the message arrives.
        AppRun.idle(500);
        deliver(type, targetId, content);
        return ChatTest.openRow(home, 0);
    }

    private void deliver(Conversation.ConversationType type, String targetId, MessageContent content) {
        RongIMClient.deliverMessage(alice.id, type, targetId, bob.id, content);
        // The 100 ms of idle runs what the delivery posted on the main looper before the caller
        // looks at the screen.
        AppRun.idle(100);
    }

    static void plugin(Activity chat, String title) {
        // "+" opens the input bar's plugin panel; the titled plugin is only found after it shows,
        // hence the idle between the taps.
        ChatTest.withText(chat, "+").performClick();
        AppRun.idle(200);
        ChatTest.withText(chat, title).performClick();
        AppRun.idle(200);
    }

    static MessageContent last(Conversation.ConversationType type, String targetId) {
        List<Message> list = ChatTest.messages(type, targetId);
        // The newest message is the last in ChatTest.messages' list; an empty conversation fails
        // here with an index of -1.
        return list.get(list.size() - 1).getContent();
    }

    private static <T extends MessageContent> T withExtra(T message, String content, String extra) {
        try {
            // The setters are looked up on the concrete class, so any message type with
            // setContent(String) and setExtra(String) works; a class lacking them fails the test
            // with AssertionError.
            message.getClass().getMethod("setContent", String.class).invoke(message, content);
            message.getClass().getMethod("setExtra", String.class).invoke(message, extra);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return message;
    }
}
