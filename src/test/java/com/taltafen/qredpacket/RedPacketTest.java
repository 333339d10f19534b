/*
 * Exercises red packets in chats against a backend rebuilt before each test: private and group
 * sends, the checks that refuse a send, grabbing from a chat bubble, exclusive packets for one
 * picked member, and the sent and received records. The @Before method creates three accounts with
 * a real name and pay password and gives alice a balance of 100. It makes bob her friend and puts
 * all three in a group created with alice.id. Each test signs in through the UI, drives the
 * screens, and asserts balances and packets in the backend store, switching accounts with
 * AppRun.switchUser to act as a receiver. The helpers at the end open screens, send packets and
 * find bubbles, dialogs and list rows.
 */
package com.taltafen.qredpacket;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import com.taltafen.backend.Backend;
import com.taltafen.backend.Store;
import com.taltafen.haihai.R;
import com.taltafen.qredpacket.util.Md5;
import com.taltafen.qredpacket.view.RedPacketRewardDialog;

import cn.rongcloud.im.ui.activity.ConversationActivity;
import io.rong.imlib.model.Conversation;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sending, grabbing and looking back at red packets. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketTest {

    /**
     * Kept so the tests can read store.packets and change users' fields between steps.
     */
    private Backend backend;
    private Store.User alice;
    private Store.User bob;
    private Store.User carol;
    /**
     * Carol is in this group but is not alice's friend; privatePacketRefusals relies on that for
     * the not-a-friend check.
     */
    private Store.Group group;

    @Before
    public void server() throws Exception {
        backend = AppRun.freshServer();
        // Each account passes through verified(), so the real-name and pay-password checks pass
        // unless a test clears a field.
        alice = verified(AppRun.account("13800000001", "secret1", "Alice", "alice01"));
        bob = verified(AppRun.account("13800000002", "secret2", "Bob", "bob0001"));
        carol = verified(AppRun.account("13800000003", "secret3", "Carol", "carol01"));
        // Only alice gets money. The tests expect bob and carol to read "0.00" until they grab, so
        // every worked balance starts from alice's 100.
        alice.balance = new BigDecimal("100");
        backend.store.befriend(alice.id, bob.id);
        group = backend.store.addGroup("周末群", alice.id);
        backend.store.join(group, bob.id);
        backend.store.join(group, carol.id);
    }

    /**
     * Sets a real name derived from the user's name, and stores payPwd as Md5.getMD516 of
     * "123456", the pay password the sending tests type. The refusals test clears realName or
     * payPwd to reach the plugin's gates.
     */
    static Store.User verified(Store.User user) throws Exception {
        user.realName = "张" + user.name;
        user.payPwd = Md5.getMD516("123456");
        return user;
    }

    /**
     * setScale(2) without a rounding mode throws ArithmeticException for a balance with more than
     * two decimals. toPlainString avoids exponent form, so a balance of 90 reads "90.00".
     */
    static String money(Store.User user) {
        return user.balance.setScale(2).toPlainString();
    }

    /**
     * JUnit runs this after every test, whether it passed or failed.
     */
    @After
    public void signOut() {
        AppRun.signOut();
    }

    @Test
    public void privatePacketLeavesTheSenderAndShowsInTheChat() {
        Activity home = AppRun.signIn("13800000001", "secret1");
        Activity chat = privateChat(home, bob);
        SingleSendPacketActivity send = sendPrivatePacket(chat, "10", "123456");
        // The send screen finishing marks the send as done before the balances are read.
        AppRun.await(send::isFinishing);

        // 100 - 10 gives "90.00" for alice, while bob still reads "0.00": sending debits the
        // sender, and the receiver is paid only on a grab.
        assertEquals("90.00", money(alice));
        assertEquals("0.00", money(bob));
        AppRun.await(() -> AppRun.texts(chat).contains("恭喜发财，大吉大利!"));
    }

    @Test
    public void privatePacketRefusals() {
        Activity home = AppRun.signIn("13800000001", "secret1");
        Activity chat = privateChat(home, bob);
        SingleSendPacketActivity send = openSendScreen(chat);
        // The checks run in order: empty amount, 100.01 above the balance of 100, zero, then a
        // wrong pay password. Each is recognised by its toast.
        send.cz_tv.performClick();
        AppRun.awaitToast("请输入金额");
        send.account_edit_tv.setText("100.01");
        send.cz_tv.performClick();
        AppRun.awaitToast("余额不足");
        send.account_edit_tv.setText("0");
        send.cz_tv.performClick();
        AppRun.awaitToast("金额必须大于0元");
        send.account_edit_tv.setText("5");
        send.cz_tv.performClick();
        // "654321" differs from the "123456" that verified() stored, so the payment is refused.
        AppRun.typePayPassword("654321");
        AppRun.awaitToast("支付密码错误");
        // No refused attempt may debit alice or leave a packet in the store.
        assertEquals("100.00", money(alice));
        assertTrue(backend.store.packets.isEmpty());

        // the plugin's own gates: a stranger, then an account without real name or pay password
        Activity strangerChat = AppRun.openChat(home, Conversation.ConversationType.PRIVATE, carol.id, "Carol");
        AppRun.idle(500);
        AppRun.tapPlugin(strangerChat, "红包");
        AppRun.awaitToast("该用户不是您好友");

        // Cleared before carol signs in; her plugin tap must then show the real-name toast and
        // open PersonAuthActivity.
        carol.realName = "";
        Activity carolHome = AppRun.switchUser(strangerChat, "13800000003", "secret3");
        Activity carolChat = AppRun.openChat(carolHome, Conversation.ConversationType.PRIVATE, alice.id, "Alice");
        AppRun.tapPlugin(carolChat, "红包");
        AppRun.awaitToast("请先实名认证");
        assertTrue(AppRun.follow(carolChat) instanceof PersonAuthActivity);

        // Bob keeps the real name from verified(), so only the pay-password gate stops him, and
        // SetPayPwdActivity opens.
        bob.payPwd = "";
        Activity bobHome = AppRun.switchUser(carolChat, "13800000002", "secret2");
        Activity bobChat = AppRun.openChat(bobHome, Conversation.ConversationType.PRIVATE, alice.id, "Alice");
        AppRun.tapPlugin(bobChat, "红包");
        AppRun.awaitToast("请先设置支付密码");
        assertTrue(AppRun.follow(bobChat) instanceof SetPayPwdActivity);
    }

    @Test
    public void grabAPrivatePacketFromItsBubble() {
        Activity home = AppRun.signIn("13800000001", "secret1");
        Activity chat = privateChat(home, bob);
        AppRun.await(sendPrivatePacket(chat, "10", "123456")::isFinishing);

        Activity bobHome = AppRun.switchUser(chat, "13800000002", "secret2");
        Activity bobChat = AppRun.openChat(bobHome, Conversation.ConversationType.PRIVATE, alice.id, "Alice");
        // Bob taps alice's bubble, waits for the open dialog and presses iv_open, which leads to
        // the packet info screen.
        tapBubble(bobChat, R.id.jmui_msg_redpacket);
        Dialog open = awaitDialog();
        open.findViewById(R.id.iv_open).performClick();
        Activity info = AppRun.next(bobChat);

        assertTrue(info instanceof RedPacketInfoActivity);
        // Bob goes from 0.00 to 10.00 while alice stays at 90.00: the grab pays out the amount
        // already taken from her.
        assertTrue(AppRun.texts(info).contains("10.00"));
        assertEquals("10.00", money(bob));
        assertEquals("90.00", money(alice));
        AppRun.await(() -> AppRun.texts(bobChat).contains("您领取了Alice的红包"));

        // a second tap shows who got it; nothing is paid twice
        tapBubble(bobChat, R.id.jmui_msg_redpacket);
        // The second tap opens the info screen directly, with no open dialog, and bob's balance is
        // unchanged.
        assertTrue(AppRun.next(bobChat) instanceof RedPacketInfoActivity);
        assertEquals("10.00", money(bob));

        // back on Alice's side (a sign-in past the guide would clear the chats: newGuide "1" keeps them)
        alice.newGuide = "1";
        Activity aliceHome = AppRun.switchUser(bobChat, "13800000001", "secret1");
        Activity aliceChat = AppRun.openChat(aliceHome, Conversation.ConversationType.PRIVATE, bob.id, "Bob");
        AppRun.await(() -> AppRun.texts(aliceChat).contains("Bob领取了您的红包"));
    }

    @Test
    public void ordinaryGroupPacketHasFixedShares() {
        Activity home = AppRun.signIn("13800000001", "secret1");
        Activity chat = AppRun.openChat(home, Conversation.ConversationType.GROUP, group.id, "周末群");
        AppRun.tapPlugin(chat, "普通红包");
        GroupSendPacketActivity send = (GroupSendPacketActivity) AppRun.follow(chat);
        // The screen must have loaded its user before its fields are filled and checked.
        AppRun.await(() -> send.user != null);

        // The ordinary form uses the pt_ fields. The count check comes first, then the per-share
        // amount, then the balance: 3 shares of 40 is 120, over 100, and a share of 0 is refused.
        send.pt_cz_tv.performClick();
        AppRun.awaitToast("请输入红包数量");
        send.pt_number_edit_tv.setText("3");
        send.pt_cz_tv.performClick();
        AppRun.awaitToast("请输入单个红包金额");
        send.pt_account_edit_tv.setText("40");
        send.pt_cz_tv.performClick();
        AppRun.awaitToast("余额不足");
        send.pt_account_edit_tv.setText("0");
        send.pt_cz_tv.performClick();
        AppRun.awaitToast("单个红包金额必须大于0元");

        // 3 shares of 2 cost 6, so alice reads 94.00 and the packet holds three equal shares.
        send.pt_account_edit_tv.setText("2");
        send.pt_cz_tv.performClick();
        AppRun.typePayPassword("123456");
        AppRun.await(send::isFinishing);

        assertEquals("94.00", money(alice));
        Store.Packet packet = onlyPacket();
        // The list's string form is compared, so each share must be a BigDecimal of scale 2,
        // "2.00" and not "2".
        assertEquals("[2.00, 2.00, 2.00]", packet.shares.toString());
        AppRun.await(() -> AppRun.texts(chat).contains("恭喜发财，大吉大利!"));
    }

    @Test
    public void luckyGroupPacketSplitsTheTotalAtRandom() {
        Activity home = AppRun.signIn("13800000001", "secret1");
        Activity chat = AppRun.openChat(home, Conversation.ConversationType.GROUP, group.id, "周末群");
        AppRun.tapPlugin(chat, "拼手气红包");
        GroupSendPacketActivity send = (GroupSendPacketActivity) AppRun.follow(chat);
        AppRun.await(() -> send.user != null);
        // The lucky form uses the fields without the pt_ prefix: a share count and a total amount.
        send.number_edit_tv.setText("5");
        send.cz_tv.performClick();
        AppRun.awaitToast("请输入红包金额");
        // 100.5 is over the 100 balance. The later total of 1 is what alice pays, not a per-share
        // amount, so she reads 99.00.
        send.account_edit_tv.setText("100.5");
        send.cz_tv.performClick();
        AppRun.awaitToast("余额不足");
        send.account_edit_tv.setText("1");
        // The greeting typed here is what the test later waits for as the bubble's text in the
        // chat.
        send.r_name_edit.setText("手气最佳");
        send.cz_tv.performClick();
        AppRun.typePayPassword("123456");
        AppRun.await(send::isFinishing);

        assertEquals("99.00", money(alice));
        Store.Packet packet = onlyPacket();
        assertEquals(5, packet.shares.size());
        BigDecimal sum = BigDecimal.ZERO;
        for (BigDecimal share : packet.shares) {
            // Each of the 5 random shares must be at least 0.01, and together they must come to
            // 1.00.
            assertTrue(share.compareTo(new BigDecimal("0.01")) >= 0);
            sum = sum.add(share);
        }
        assertEquals("1.00", sum.toPlainString());

        // the sender grabs a share from the bubble like everyone in the group
        BigDecimal first = packet.shares.get(0);
        AppRun.await(() -> AppRun.texts(chat).contains("手气最佳"));
        tapBubble(chat, R.id.jmui_msg_redpacket);
        awaitDialog().findViewById(R.id.iv_open).performClick();
        assertTrue(AppRun.next(chat) instanceof RedPacketInfoActivity);
        assertEquals(new BigDecimal("99.00").add(first).toPlainString(), money(alice));
        assertEquals(4, packet.shares.size());
    }

    @Test
    public void exclusivePacketIsForThePickedMemberOnly() {
        Activity home = AppRun.signIn("13800000001", "secret1");
        Activity chat = AppRun.openChat(home, Conversation.ConversationType.GROUP, group.id, "周末群");
        AppRun.tapPlugin(chat, "专属红包");
        GroupSendPacketActivity send = (GroupSendPacketActivity) AppRun.follow(chat);
        AppRun.await(() -> send.user != null);
        // Sending an exclusive packet with an amount but no recipient is refused with a toast.
        send.pt_account_edit_tv.setText("5");
        send.pt_cz_tv.performClick();
        AppRun.awaitToast("请至少选择一位领取人");

        send.zs_view.performClick();
        RedPacketSelectUserActivity picker = (RedPacketSelectUserActivity) AppRun.follow(send);
        View bobRow = rowOf(picker, "Bob");
        picker.findViewById(R.id.text_right).performClick();
        // Confirming the picker with nobody ticked is refused with its own toast.
        AppRun.awaitToast("请选择至少一位领取人");
        bobRow.findViewById(R.id.selected_cb).performClick();
        // a search shows the tick on Bob's row, not on the recycled row view that held it
        ((android.widget.TextView) picker.findViewById(R.id.search_et)).setText("o");
        AppRun.await(() -> !AppRun.texts(picker).contains("Alice"));
        // The rows are looked up again after filtering, since the earlier bobRow view may now show
        // another member.
        assertTrue(((CheckBox) rowOf(picker, "Bob").findViewById(R.id.selected_cb)).isChecked());
        assertFalse(((CheckBox) rowOf(picker, "Carol").findViewById(R.id.selected_cb)).isChecked());
        picker.findViewById(R.id.text_right).performClick();
        assertTrue(picker.isFinishing());
        // Confirming with a tick closes the picker, and returnResult hands its result to the send
        // screen.
        AppRun.returnResult(picker, send);
        // Bob picked once more is still one recipient
        send.zs_view.performClick();
        RedPacketSelectUserActivity again = (RedPacketSelectUserActivity) AppRun.follow(send);
        rowOf(again, "Bob").findViewById(R.id.selected_cb).performClick();
        again.findViewById(R.id.text_right).performClick();
        AppRun.returnResult(again, send);
        // The total label is compared as shown text, with one decimal, and stays at the 5 entered.
        assertEquals("￥5.0", send.all_account_tv1.getText().toString());

        send.pt_cz_tv.performClick();
        AppRun.typePayPassword("123456");
        AppRun.await(send::isFinishing);
        // 100 - 5 leaves alice 95.00, and the stored packet names bob as its only recipient.
        assertEquals("95.00", money(alice));
        assertEquals(bob.id, onlyPacket().recipientId);
        AppRun.await(() -> AppRun.texts(chat).contains("Bob的专属红包"));

        // Carol may not open it; Bob gets it all
        Activity carolHome = AppRun.switchUser(chat, "13800000003", "secret3");
        Activity carolChat = AppRun.openChat(carolHome, Conversation.ConversationType.GROUP, group.id, "周末群");
        tapBubble(carolChat, R.id.jmui_msg_redpacket);
        // Carol's tap shows a dialog naming Bob as the one who may open it, and nothing is paid to
        // her.
        assertTrue(texts(awaitDialog()).contains("指定Bob可领取"));
        assertEquals("0.00", money(carol));

        Activity bobHome = AppRun.switchUser(carolChat, "13800000002", "secret2");
        Activity bobChat = AppRun.openChat(bobHome, Conversation.ConversationType.GROUP, group.id, "周末群");
        tapBubble(bobChat, R.id.jmui_msg_redpacket);
        awaitDialog().findViewById(R.id.iv_open).performClick();
        assertTrue(AppRun.next(bobChat) instanceof RedPacketInfoActivity);
        // Bob receives the whole 5.00.
        assertEquals("5.00", money(bob));
    }

    @Test
    public void exclusivePickerListsAMemberWhoClearedHerName() {
        // Carol's display name is emptied before the picker loads its members.
        carol.name = "";
        Activity home = AppRun.signIn("13800000001", "secret1");
        Activity chat = AppRun.openChat(home, Conversation.ConversationType.GROUP, group.id, "周末群");
        AppRun.tapPlugin(chat, "专属红包");
        GroupSendPacketActivity send = (GroupSendPacketActivity) AppRun.follow(chat);
        AppRun.await(() -> send.user != null);
        send.zs_view.performClick();
        RedPacketSelectUserActivity picker = (RedPacketSelectUserActivity) AppRun.follow(send);
        // Finding Bob's row only serves as a wait until the picker's list is filled.
        rowOf(picker, "Bob");
        // her row is listed under "#"
        assertEquals(3, views(picker.getWindow().getDecorView(), R.id.selected_cb).size());
        assertTrue(AppRun.texts(picker).toString(), AppRun.texts(picker).contains("#"));
    }

    @Test
    public void emptyPacketShowsTheRewardDialogAndTheInfoListsWhoGotWhat() {
        Activity home = AppRun.signIn("13800000001", "secret1");
        Activity chat = AppRun.openChat(home, Conversation.ConversationType.GROUP, group.id, "周末群");
        AppRun.tapPlugin(chat, "普通红包");
        GroupSendPacketActivity send = (GroupSendPacketActivity) AppRun.follow(chat);
        AppRun.await(() -> send.user != null);
        // A single share of 3: bob takes it, and carol later finds nothing left.
        send.pt_number_edit_tv.setText("1");
        send.pt_account_edit_tv.setText("3");
        send.pt_cz_tv.performClick();
        AppRun.typePayPassword("123456");
        AppRun.await(send::isFinishing);

        Activity bobHome = AppRun.switchUser(chat, "13800000002", "secret2");
        Activity bobChat = AppRun.openChat(bobHome, Conversation.ConversationType.GROUP, group.id, "周末群");
        tapBubble(bobChat, R.id.jmui_msg_redpacket);
        awaitDialog().findViewById(R.id.iv_open).performClick();
        Activity info = AppRun.next(bobChat);
        assertTrue(info instanceof RedPacketInfoActivity);
        // The idle gives the info list time to show the receiver's row before its texts are read.
        AppRun.idle(300);
        List<String> seen = AppRun.texts(info);
        assertTrue(seen.toString(), seen.contains("Bob"));
        assertTrue(seen.toString(), seen.contains("3.00元"));
        assertTrue(seen.toString(), seen.contains("Alice的红包"));

        Activity carolHome = AppRun.switchUser(bobChat, "13800000003", "secret3");
        Activity carolChat = AppRun.openChat(carolHome, Conversation.ConversationType.GROUP, group.id, "周末群");
        tapBubble(carolChat, R.id.jmui_msg_redpacket);
        // none left: the reward dialog ("手慢了") instead of the open one
        assertTrue(awaitDialog() instanceof RedPacketRewardDialog);
        // Carol's tap must start no activity, and the balances show only bob was paid.
        assertNull(AppRun.follow(carolChat));
        assertEquals("0.00", money(carol));
        assertEquals("3.00", money(bob));
    }

    @Test
    public void recordsListSentPacketsAndOpenTheirDetail() {
        Activity home = AppRun.signIn("13800000001", "secret1");
        Activity chat = privateChat(home, bob);
        AppRun.await(sendPrivatePacket(chat, "10", "123456")::isFinishing);
        // Eleven packets in all: one of 10, then ten of 1. Each send screen must finish before the
        // next opens, so they are stored in that order.
        for (int i = 0; i < 10; i++) {
            AppRun.await(sendPrivatePacket(chat, "1", "123456")::isFinishing);
        }

        SingleSendPacketActivity send = openSendScreen(chat);
        send.rp_record_tv.performClick();
        RedPacketRecordActivity records = (RedPacketRecordActivity) AppRun.follow(send);
        // the first tab's answer is in before the other tab is tapped
        AppRun.await(() -> AppRun.texts(records).contains("Alice共收到"));
        // right_layout switches to the sent tab, whose first page holds 10 entries, the 1.00
        // packets sent last.
        records.right_layout.performClick();
        AppRun.await(() -> records.packets.size() == 10);
        AppRun.await(() -> AppRun.texts(records).contains("Alice共发出"));
        assertTrue(AppRun.texts(records).contains("1.00元"));
        // pulling up loads the next page of ten: the first packet, the oldest
        records.packet_list_view.setRefreshing();
        AppRun.await(() -> records.packets.size() == 11);
        // After the next page loads, index 10 is the eleventh entry: the 10.00 packet, which was
        // sent first.
        assertEquals("10.00", records.packets.get(10).getAmount());

        ListView list = records.packet_list_view.getRefreshableView();
        AppRun.idle(300);
        // Position 1 is the first entry below the header, a 1.00 packet nobody has grabbed, hence
        // 0 of 1 taken.
        list.performItemClick(list.getChildAt(1), 1, 0);
        Activity info = AppRun.next(records);
        assertTrue(info instanceof RedPacketInfoActivity);
        assertTrue(AppRun.texts(info).contains("Alice的红包"));
        assertTrue(AppRun.texts(info).toString(), AppRun.texts(info).contains("已领取0/1个红包，共1.0/1.00元"));
    }

    // ---------------------------------------------------------------- steps

    private Activity privateChat(Activity home, Store.User friend) {
        // Returns only after ConversationActivity.mIsFriend, a static flag, reads true for this
        // chat.
        Activity chat = AppRun.openChat(home, Conversation.ConversationType.PRIVATE, friend.id, friend.name);
        AppRun.await(() -> ConversationActivity.mIsFriend);
        return chat;
    }

    private static SingleSendPacketActivity openSendScreen(Activity chat) {
        AppRun.tapPlugin(chat, "红包");
        // The cast throws ClassCastException if the plugin tap opened any other screen.
        SingleSendPacketActivity send = (SingleSendPacketActivity) AppRun.follow(chat);
        AppRun.await(() -> send.user != null);
        return send;
    }

    /**
     * Returns as soon as the pay password is typed; callers wait for isFinishing themselves.
     */
    private static SingleSendPacketActivity sendPrivatePacket(Activity chat, String amount, String pwd) {
        SingleSendPacketActivity send = openSendScreen(chat);
        send.account_edit_tv.setText(amount);
        send.cz_tv.performClick();
        AppRun.typePayPassword(pwd);
        return send;
    }

    private Store.Packet onlyPacket() {
        // Fails unless exactly one packet is stored; packets is a map, so the packet is read from
        // its values.
        assertEquals(1, backend.store.packets.size());
        return backend.store.packets.values().iterator().next();
    }

    /** Taps the newest bubble with this id in the chat's message list. */
    private static void tapBubble(Activity chat, int id) {
        // Waits until at least one visible view with this id exists. The last one in depth-first
        // order is taken as the newest bubble.
        AppRun.await(() -> !views(chat.getWindow().getDecorView(), id).isEmpty());
        List<View> bubbles = views(chat.getWindow().getDecorView(), id);
        bubbles.get(bubbles.size() - 1).performClick();
    }

    private static Dialog awaitDialog() {
        // The dialog showing before the wait is remembered, so only a different dialog that is
        // showing can end the wait.
        Dialog before = ShadowDialog.getLatestDialog();
        AppRun.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static List<String> texts(Dialog dialog) {
        List<String> out = new ArrayList<>();
        // Id 0 collects every visible view. Every TextView, subclasses included, adds its text in
        // tree order.
        for (View view : views(dialog.getWindow().getDecorView(), 0)) {
            if (view instanceof android.widget.TextView) {
                out.add(((android.widget.TextView) view).getText().toString());
            }
        }
        return out;
    }

    /** The list row that shows this text (the nearest parent holding a check box). */
    private static View rowOf(Activity activity, String text) {
        // withText throws AssertionError while the text is not on screen, so the wait retries
        // until it appears.
        AppRun.await(() -> {
            try {
                AppRun.withText(activity.getWindow().getDecorView(), text);
                return true;
            } catch (AssertionError e) {
                return false;
            }
        });
        View view = AppRun.withText(activity.getWindow().getDecorView(), text);
        // findViewById also searches the view's own subtree, so the climb stops at the first
        // ancestor that contains a check box.
        while (view.findViewById(R.id.selected_cb) == null) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Views under root with this id (0: every view). */
    static List<View> views(View root, int id) {
        List<View> out = new ArrayList<>();
        collect(root, id, out);
        return out;
    }

    private static void collect(View view, int id, List<View> out) {
        // An invisible or gone view is skipped together with its whole subtree, even if some
        // children are marked visible.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Id 0 matches every view; otherwise a view is added only if its id matches, and its
        // children are still searched.
        if (id == 0 || view.getId() == id) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, out);
            }
        }
    }
}
