/*
 * Robolectric tests for money transfers between two verified friends, Alice and Bob, run against a
 * fresh in-process Backend. server() sets Alice's balance to 100 and makes the two friends, and
 * each test signs in, opens a chat or a me-tab row, and pays with the pay password. Results are
 * checked through the Store's balances and transfers and the texts on screen. The last two tests
 * cover the receive-money QR code: it is set up, saved, decoded with ZXing, and paid by scanning
 * it from the album. One test briefly swaps the server's GetUserInfo handler to delay the payer's
 * data.
 */
package com.taltafen.qredpacket;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.taltafen.backend.Backend;
import com.taltafen.backend.Store;
import com.taltafen.haihai.R;

import cn.rongcloud.im.ui.activity.ConversationActivity;
import io.rong.imlib.model.Conversation;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Transfers in a chat, their detail and records, and paying a receive-money code. */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {

    /**
     * The server for the current test; its store holds balances and transfers, and its handlers
     * can be swapped through signedIn.
     */
    private Backend backend;
    private Store.User alice;
    private Store.User bob;

    @Before
    public void server() throws Exception {
        backend = AppRun.freshServer();
        alice = RedPacketTest.verified(AppRun.account("13800000001", "secret1", "Alice", "alice01"));
        bob = RedPacketTest.verified(AppRun.account("13800000002", "secret2", "Bob", "bob0001"));
        // Alice starts with 100 so a transfer of 12.5 leaves 87.50 and an amount of 100.01 exceeds
        // her balance.
        alice.balance = new BigDecimal("100");
        backend.store.befriend(alice.id, bob.id);
    }

    @After
    public void signOut() {
        // Signs out after each test so no session leaks into the next.
        AppRun.signOut();
    }

    @Test
    public void transferToAFriendMovesTheMoneyAndShowsInTheChat() {
        Activity home = AppRun.signIn("13800000001", "secret1");
        Activity chat = friendChat(home);
        SingleTranferActivity transfer = openTransfer(chat);
        transfer.account_edit_tv.setText("12.5");
        transfer.zz_tv.performClick();
        // 123456 is the pay password these accounts accept; the refusals test shows that 111111 is
        // rejected.
        AppRun.typePayPassword("123456");
        AppRun.awaitToast("转账成功");

        assertEquals("87.50", RedPacketTest.money(alice));
        assertEquals("12.50", RedPacketTest.money(bob));
        // The chat shows the transfer as a message with the amount in two-decimal form.
        AppRun.await(() -> AppRun.texts(chat).contains("￥12.50"));
    }

    @Test
    public void transferRefusals() {
        Activity home = AppRun.signIn("13800000001", "secret1");
        SingleTranferActivity transfer = openTransfer(friendChat(home));
        transfer.zz_tv.performClick();
        AppRun.awaitToast("请输入金额");
        transfer.account_edit_tv.setText("100.01");
        // The warning layout appears as soon as the amount exceeds the balance, before any tap.
        assertEquals(View.VISIBLE, transfer.falselayout.getVisibility());
        transfer.zz_tv.performClick();
        AppRun.awaitToast("余额不足");
        transfer.account_edit_tv.setText("0");
        transfer.zz_tv.performClick();
        AppRun.awaitToast("金额必须大于0元");
        transfer.account_edit_tv.setText("5");
        transfer.zz_tv.performClick();
        AppRun.typePayPassword("111111");
        AppRun.awaitToast("支付密码错误");
        // None of the refused attempts may move money or record a transfer.
        assertEquals("100.00", RedPacketTest.money(alice));
        assertEquals("0.00", RedPacketTest.money(bob));
        assertTrue(backend.store.transfers.isEmpty());
    }

    @Test
    public void receiverOpensTheTransferDetail() {
        Activity home = AppRun.signIn("13800000001", "secret1");
        Activity chat = friendChat(home);
        SingleTranferActivity transfer = openTransfer(chat);
        transfer.account_edit_tv.setText("12.5");
        transfer.zz_tv.performClick();
        AppRun.typePayPassword("123456");
        AppRun.awaitToast("转账成功");

        // Switches to Bob from the chat so that the transfer he received is in his conversation
        // with Alice.
        Activity bobHome = AppRun.switchUser(chat, "13800000002", "secret2");
        Activity bobChat = AppRun.openChat(bobHome, Conversation.ConversationType.PRIVATE, alice.id, "Alice");
        // Waits for the transfer message view, since the chat loads its messages after it opens.
        AppRun.await(() -> !RedPacketTest.views(bobChat.getWindow().getDecorView(), R.id.jmui_msg_tranfer).isEmpty());
        RedPacketTest.views(bobChat.getWindow().getDecorView(), R.id.jmui_msg_tranfer).get(0).performClick();
        Activity detail = AppRun.next(bobChat);
        assertTrue(detail instanceof TranferInfoActivity);
        assertTrue(AppRun.texts(detail).contains("Alice向您的账户转入钱"));
        assertTrue(AppRun.texts(detail).contains("12.50元"));
    }

    @Test
    public void recordsListTransfersByMonth() {
        Activity home = AppRun.signIn("13800000001", "secret1");
        Activity chat = friendChat(home);
        SingleTranferActivity transfer = openTransfer(chat);
        transfer.account_edit_tv.setText("8");
        transfer.zz_tv.performClick();
        AppRun.typePayPassword("123456");
        AppRun.awaitToast("转账成功");

        SingleTranferActivity again = openTransfer(chat);
        // text_right on the transfer screen opens the record list.
        again.findViewById(R.id.text_right).performClick();
        Activity records = AppRun.follow(again);
        assertTrue(records instanceof TranferRecordActivity);
        // the record screen covers the transfer screen, which stays to be returned to
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(again);
        assertFalse(again.isFinishing());
        // Records load after the screen opens, so the test waits for the entry before checking the
        // amount line.
        AppRun.await(() -> AppRun.texts(records).contains("发给Bob的转账"));
        assertTrue(AppRun.texts(records).contains("8.00元"));
    }

    @Test
    public void receiveMoneyCodeIsPaidByScanningIt() throws Exception {
        // A zero start for Bob makes the final 20.00 come only from this payment.
        bob.balance = BigDecimal.ZERO;
        Activity bobHome = AppRun.signIn("13800000002", "secret2");
        Activity back = openFromMeTab(bobHome, R.id.back_money_layout);
        assertTrue(back instanceof BackMoneyActivity);

        back.findViewById(R.id.set_tv).performClick();
        SetMoneyActivity set = (SetMoneyActivity) AppRun.follow(back);
        // change_tv is clicked before ok_tv is tapped; the empty amount, then the empty note, must
        // each be refused.
        set.change_tv.performClick();
        set.ok_tv.performClick();
        AppRun.awaitToast("请输入金额");
        set.account_edit_text.setText("20");
        set.ok_tv.performClick();
        AppRun.awaitToast("请输入理由");
        set.note_edit_text.setText("饭钱");
        set.ok_tv.performClick();
        assertTrue(set.isFinishing());
        // Passes the set screen's result to the receive-money screen, which then draws the code.
        AppRun.returnResult(set, back);

        Bitmap code = ((BitmapDrawable) ((BackMoneyActivity) back).two_code_img.getDrawable()).getBitmap();
        String text = decode(code);
        // The code's text must end with the amount, the note and Bob's id as query parameters.
        assertTrue(text, text.endsWith("?money=20&note=饭钱&username=" + bob.id));

        // Alice scans the picture of that code
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "code.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            code.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Alice's newGuide is set to "1" before she signs in and opens the scanner.
        alice.newGuide = "1";
        Activity aliceHome = AppRun.switchUser(back, "13800000001", "secret1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity scan = openFromMeTab(aliceHome, R.id.saoyisao_layout);
        assertTrue(scan instanceof CommonScanActivity);
        scan.findViewById(R.id.scan_album_tv).performClick();
        Intent pick = shadowOf(scan).getNextStartedActivityForResult().intent;
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // an amount typed before the payer's balance has arrived
        CountDownLatch held = new CountDownLatch(1);
        // The real GetUserInfo handler is read from the backend's api map through AppRun.field so
        // it can be wrapped and put back.
        @SuppressWarnings("unchecked")
        Backend.Method userInfo = ((Map<String, Backend.Method>) AppRun.field(backend, "api")).get("GetUserInfo");
        // The wrapper blocks each GetUserInfo call on the latch, so the pay screen opens before
        // the payer's data arrives.
        backend.signedIn("GetUserInfo", r -> {
            try {
                held.await();
            } catch (InterruptedException e) {
                throw new Backend.Failure("interrupted");
            }
            return userInfo.call(r);
        });
        final TranferByBackActivity pay;
        try {
            pay = (TranferByBackActivity) AppRun.follow(scan);
            // The payer is still null here, which proves the amount is typed before the data has
            // loaded.
            assertNull(pay.user);
            pay.account_edit_tv.setText("5");
        } finally {
            // The finally restores the real handler and opens the latch even if an assertion
            // fails, so the blocked call completes.
            backend.signedIn("GetUserInfo", userInfo);
            held.countDown();
        }
        AppRun.await(() -> pay.user != null && pay.userInfo != null);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(pay);
        assertFalse(pay.isFinishing());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(pay);
        // After loading and a pause and resume, the field shows the code's amount of 20, not the 5
        // typed earlier.
        assertEquals("20", pay.account_edit_tv.getText().toString());
        assertTrue(AppRun.texts(pay).contains("饭钱"));
        pay.zz_tv.performClick();
        AppRun.typePayPassword("123456");
        AppRun.awaitToast("转账成功");
        // 100 minus 20 leaves 80.00 for Alice, and Bob's zero start plus 20 gives 20.00.
        assertEquals("80.00", RedPacketTest.money(alice));
        assertEquals("20.00", RedPacketTest.money(bob));
    }

    /** The receive-money card (code and name) is saved to the album. */
    @Test
    public void receiveMoneyCodeIsSavedToTheAlbum() {
        Activity back = openFromMeTab(AppRun.signIn("13800000002", "secret2"), R.id.back_money_layout);
        assertTrue(back instanceof BackMoneyActivity);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        back.findViewById(R.id.save_tv).performClick();
        // WRITE_EXTERNAL_STORAGE is granted first so the save can finish and show its toast.
        AppRun.awaitToast("已保存到相册。");
    }

    // ---------------------------------------------------------------- steps

    private Activity friendChat(Activity home) {
        Activity chat = AppRun.openChat(home, Conversation.ConversationType.PRIVATE, bob.id, "Bob");
        // Waits for the chat's static friend flag, which is set once the chat has loaded.
        AppRun.await(() -> ConversationActivity.mIsFriend);
        return chat;
    }

    private static SingleTranferActivity openTransfer(Activity chat) {
        AppRun.tapPlugin(chat, "转账");
        SingleTranferActivity transfer = (SingleTranferActivity) AppRun.follow(chat);
        // The transfer screen loads the sender and the friend after it opens; tests set amounts
        // only once both are present.
        AppRun.await(() -> transfer.user != null && transfer.friend != null);
        return transfer;
    }

    /** The me tab, then one of its rows (tapped again until the profile has loaded). */
    private static Activity openFromMeTab(Activity home, int row) {
        home.findViewById(R.id.actionbar_me_layout).performClick();
        AppRun.idle(300);
        // A one-element array lets the lambda record the activity it opened.
        final Activity[] opened = new Activity[1];
        AppRun.await(() -> {
            // Each retry taps the row again until AppRun.follow returns an activity, since the row
            // opens nothing until the profile has loaded.
            home.findViewById(row).performClick();
            return (opened[0] = AppRun.follow(home)) != null;
        });
        return opened[0];
    }

    private static String decode(Bitmap bitmap) throws Exception {
        // One ARGB int per pixel, read row by row with the bitmap's width as the stride, which is
        // the layout RGBLuminanceSource expects.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // ZXing binarizes the luminance and decodes any format it knows; a picture with no
        // readable code makes decode throw.
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }
}
