/*
 * Checks three ways a share or contact card leaves Alice's phone: the game page's JavaScript
 * bridge, Bob's profile page, and the card plugin inside a chat. Every route passes through
 * ForwardMsgActivity and the friend picker, where pickFriend chooses the recipient, and then a
 * dialog button sends. Results are read on the recipient's side with messagesOf, which briefly
 * connects LocalImStore as that user and then switches back. Because @Before gives Alice exactly
 * two friends, the picker is expected to hold three rows.
 */
package com.taltafen.qredpacket;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.taltafen.backend.Backend;
import com.taltafen.backend.Store;
import com.taltafen.haihai.R;

import cn.rongcloud.im.message.CardMessage;
import cn.rongcloud.im.message.ShareMessage;

import io.rong.imlib.LocalImStore;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.lang.reflect.Method;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing a game page and sending a contact card to a friend or from the chat. */
@RunWith(RobolectricTestRunner.class)
public class ShareCardTest {

    private Backend server;
    private Store.User alice;
    private Store.User bob;
    private Store.User carol;

    @Before
    public void server() {
        server = AppRun.freshServer();
        alice = AppRun.account("13800000001", "secret1", "Alice", "alice01");
        bob = AppRun.account("13800000002", "secret2", "Bob", "bob0002");
        carol = AppRun.account("13800000003", "secret3", "Carol", "carol03");
        // Alice has exactly Bob and Carol as friends. The counts that pickFriend and the contact
        // list wait for follow from this.
        server.store.befriend(alice.id, bob.id);
        server.store.befriend(alice.id, carol.id);
    }

    /** The messages userId holds in his chat with {@code with}, as his phone would receive them. */
    private List<Message> messagesOf(String userId, String with) {
        // Registers a token for userId so that connect can switch the local store to that user.
        LocalImStore.registerToken("t-" + userId, userId);
        // Saves the current user before switching, so the connection can be put back afterwards.
        String me = LocalImStore.getCurrentUserId();
        LocalImStore.connect("t-" + userId);
        List<Message> messages = LocalImStore.getMessages(Conversation.ConversationType.PRIVATE, with);
        // Reconnects with the saved user's token from the server store, so the app goes on as that
        // user after the check.
        LocalImStore.connect(server.store.users.get(me).token);
        return messages;
    }

    /** Picks a friend in the friend picker (its first row is the search header). */
    private static void pickFriend(Activity picker, String name) {
        // The picker's list view is the first child of friend_listView.
        final ListView list = (ListView) ((ViewGroup) picker.findViewById(R.id.friend_listView)).getChildAt(0);
        // Waits for three rows, the search header plus Alice's two friends. With a different
        // number of friends this condition would not be met.
        AppRun.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3 && list.getChildCount() == 3);
        // Starts at 1 to skip the header. The index is also passed as the click position, which
        // holds because all rows are laid out.
        for (int i = 1; i < list.getChildCount(); i++) {
            if (AppRun.textsOf(list.getChildAt(i)).contains(name)) {
                list.performItemClick(list.getChildAt(i), i, 0);
                return;
            }
        }
        throw new AssertionError(name + " not in the picker");
    }

    @Test
    public void aGamePageIsSharedToAFriend() throws Exception {
        Activity home = AppRun.signIn("13800000001", "secret1");
        home.findViewById(R.id.find_layout).performClick();
        AppRun.idle(100);
        // the find page's script asks to share its game
        WebView web = findWebView(home.getWindow().getDecorView());
        // Takes the object the WebView registered under the name android and calls ShareGame on
        // it, as the page's script would. setAccessible allows the call even if the bridge's class
        // is not public.
        Object bridge = shadowOf(web).getJavascriptInterface("android");
        Method share = bridge.getClass().getMethod("ShareGame", String.class);
        share.setAccessible(true);
        share.invoke(bridge, "dice");
        AppRun.idle(100);
        // The bridge starts ForwardMsgActivity, and ll_friendAll opens the friend picker.
        Activity forward = AppRun.follow(home);
        assertTrue(forward instanceof ForwardMsgActivity);
        forward.findViewById(R.id.ll_friendAll).performClick();
        Activity picker = AppRun.follow(forward);
        pickFriend(picker, "Bob");
        AppRun.clickInDialog(R.id.btn_send);
        AppRun.awaitToast("分享成功");

        // Exactly one message reaches Bob from Alice, and its extra contains the game name that
        // was passed to ShareGame.
        List<Message> got = messagesOf(bob.id, alice.id);
        assertEquals(1, got.size());
        ShareMessage game = (ShareMessage) got.get(0).getContent();
        assertTrue(game.getExtra().contains("dice"));
    }

    @Test
    public void aFriendsCardIsSentToAnotherFriend() {
        Activity home = AppRun.signIn("13800000001", "secret1");
        home.findViewById(R.id.actionbar_contact_layout).performClick();
        final ExpandableListView list = home.findViewById(R.id.listview);
        // Waits until the contact list's first group holds both friends.
        AppRun.await(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0
                && list.getExpandableListAdapter().getChildrenCount(0) == 2);
        list.expandGroup(0);
        AppRun.idle(100);
        // The order of Bob and Carol is not fixed, so Bob's row is found by its text: child 1 if
        // it shows Bob, otherwise child 2. Child 0 is the group row after expandGroup.
        int bobRow = AppRun.textsOf(list.getChildAt(1)).contains("Bob") ? 1 : 2;
        list.performItemClick(list.getChildAt(bobRow), bobRow, 0);
        final Activity info = AppRun.follow(home);
        // Waits until the profile screen shows Bob's nickname before sending his card.
        AppRun.await(() -> "Bob".equals(((TextView) info.findViewById(R.id.tv_nickName)).getText().toString()));

        info.findViewById(R.id.send_bussine_tofriend).performClick();
        Activity forward = AppRun.follow(info);
        forward.findViewById(R.id.ll_friendAll).performClick();
        Activity picker = AppRun.follow(forward);
        pickFriend(picker, "Carol");
        AppRun.clickInDialog(R.id.btn_sure);
        // The send is checked on Carol's side. The card's extra carries Bob's id, because Bob is
        // the person the card describes.
        AppRun.await(() -> messagesOf(carol.id, alice.id).size() == 1);
        CardMessage card = (CardMessage) messagesOf(carol.id, alice.id).get(0).getContent();
        assertTrue(card.getExtra().contains(bob.id));
    }

    /** In Bob's chat, the "+" panel's card plugin; Carol's card reaches Bob. */
    @Test
    public void theChatsCardPluginSendsAFriendsCard() {
        Activity home = AppRun.signIn("13800000001", "secret1");
        Activity chat = AppRun.openChat(home, Conversation.ConversationType.PRIVATE, bob.id, "Bob");
        AppRun.tapPlugin(chat, "名片");
        Activity forward = AppRun.follow(chat);
        assertTrue(forward instanceof ForwardMsgActivity);
        forward.findViewById(R.id.ll_friendAll).performClick();
        Activity picker = AppRun.follow(forward);
        pickFriend(picker, "Carol");
        AppRun.clickInDialog(R.id.btn_sure);
        // Here the card goes to Bob, the chat partner, and describes Carol, so its extra carries
        // Carol's id.
        AppRun.await(() -> messagesOf(bob.id, alice.id).size() == 1);
        CardMessage card = (CardMessage) messagesOf(bob.id, alice.id).get(0).getContent();
        assertTrue(card.getExtra().contains(carol.id));
    }

    /**
     * Searches the view tree depth first and returns the first WebView it finds, or null when
     * there is none.
     */
    private static WebView findWebView(android.view.View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
