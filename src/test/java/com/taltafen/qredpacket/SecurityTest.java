/*
 * Walks the rows of the account safety screen reached from the me tab: login and pay password
 * changes, setting the pay password by SMS code, changing the bound phone, deactivating the
 * account, the search visibility switches and the blacklist. Each test drives the screens with
 * typed text and clicks, waits for the toast that the server's answer produces, then checks the
 * user record in the backend store directly. Verification codes are read from that store, not from
 * a message, and passwords are compared in the Md5 form the store keeps.
 */
package com.taltafen.qredpacket;

import android.app.Activity;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.taltafen.backend.Backend;
import com.taltafen.backend.Store;
import com.taltafen.haihai.R;
import com.taltafen.qredpacket.fragment.MeFragment;
import com.taltafen.qredpacket.util.Md5;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Account and security, from the me tab's account safety row. */
@RunWith(RobolectricTestRunner.class)
public class SecurityTest {

    private Store.User alice;
    /**
     * Set by accountSafety, which must run before open uses it.
     */
    private Activity safe;

    @Before
    public void server() {
        // The returned server is not kept; code and the later tests reach the store through
        // Backend.start().
        AppRun.freshServer();
        alice = AppRun.account("13800000001", "secret1", "Alice", "alice01");
    }

    /** Signs in, opens the me tab and its account safety screen. */
    private void accountSafety() {
        HomeActivity home = (HomeActivity) AppRun.signIn("13800000001", "secret1");
        home.findViewById(R.id.actionbar_me_layout).performClick();
        // getFragment(3) must be the me tab's fragment, as the cast requires.
        MeFragment me = (MeFragment) home.getFragment(3);
        me.getView().findViewById(R.id.account_safe_layout).performClick();
        safe = AppRun.next(home);
        assertTrue(safe instanceof AccountSafeActivity);
    }

    private Activity open(int row) {
        safe.findViewById(row).performClick();
        return AppRun.next(safe);
    }

    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    private static String md5(String pwd) throws Exception {
        return Md5.getMD516(pwd);
    }

    /**
     * Codes are kept under the key phone/type, so a send for that pair must happen first, or the
     * lookup yields nothing to read code from.
     */
    private static String code(String phone, String type) {
        return Backend.start().store.codes.get(phone + "/" + type).code;
    }

    @Test
    public void changeLoginPassword() throws Exception {
        accountSafety();
        Activity screen = open(R.id.update_pwd_layout);
        assertTrue(screen instanceof UpdatLoginPwdActivity);
        // Right old password with a differing confirmation: the mismatch is refused.
        type(screen, R.id.pwd_edit_text, "secret1");
        type(screen, R.id.pwd_edit_text1, "newpass1");
        type(screen, R.id.pwd_edit_text2, "newpass2");
        screen.findViewById(R.id.save_tv).performClick();
        AppRun.awaitToast("两次输入密码不一致");

        // The confirmation now matches, but the old password is wrong; the first new field still
        // holds newpass1.
        type(screen, R.id.pwd_edit_text, "wrong");
        type(screen, R.id.pwd_edit_text2, "newpass1");
        screen.findViewById(R.id.save_tv).performClick();
        AppRun.awaitToast("旧密码错误");

        type(screen, R.id.pwd_edit_text, "secret1");
        screen.findViewById(R.id.save_tv).performClick();
        AppRun.awaitToast("登录密码修改成功");
        // Success sends the user back to sign in, and the store now holds the hash of the new
        // password.
        assertTrue(AppRun.next(screen) instanceof LoginActivity);
        assertEquals(md5("newpass1"), alice.pwd);
        // the new password is the one the next sign-in needs
        assertTrue(AppRun.signIn("13800000001", "newpass1") instanceof HomeActivity);
    }

    @Test
    public void changePayPassword() throws Exception {
        // Stores the old pay password in the same hashed form the screen's check compares against.
        alice.payPwd = md5("123456");
        accountSafety();
        Activity screen = open(R.id.update_pay_pwd_layout);
        assertTrue(screen instanceof UpdatePayPwdActivity);
        screen.findViewById(R.id.save_tv).performClick();
        AppRun.awaitToast("请输入新支付密码");

        // Here pwd_edit_tv is the new password, pwd_edit_tv1 the old one and pwd_edit_again_tv the
        // confirmation, as the final stored hash shows.
        type(screen, R.id.pwd_edit_tv, "654321");
        type(screen, R.id.pwd_edit_tv1, "111111");
        type(screen, R.id.pwd_edit_again_tv, "654322");
        screen.findViewById(R.id.save_tv).performClick();
        AppRun.awaitToast("两次输入的新支付密码不一致");
        type(screen, R.id.pwd_edit_again_tv, "654321");
        screen.findViewById(R.id.save_tv).performClick();
        AppRun.awaitToast("旧支付密码错误");
        // A refused change leaves the stored pay password untouched.
        assertEquals(md5("123456"), alice.payPwd);

        type(screen, R.id.pwd_edit_tv1, "123456");
        screen.findViewById(R.id.save_tv).performClick();
        AppRun.awaitToast("支付密码修改成功");
        assertEquals(md5("654321"), alice.payPwd);
    }

    @Test
    public void setPayPasswordBySms() throws Exception {
        accountSafety();
        Activity screen = open(R.id.froget_pay_pwd_layout);
        assertTrue(screen instanceof SetPayPwdActivity);
        // Requests the SMS code, which the store then holds under type 6 for the signed-in phone.
        screen.findViewById(R.id.author_layout).performClick();
        AppRun.awaitToast("验证码发送成功");

        screen.findViewById(R.id.save_tv).performClick();
        AppRun.awaitToast("请输入验证码");
        type(screen, R.id.code_edit_tv, code("13800000001", "6"));
        type(screen, R.id.pwd_edit_tv, "246810");
        type(screen, R.id.pwd_edit_tv1, "246811");
        screen.findViewById(R.id.save_tv).performClick();
        AppRun.awaitToast("两次输入支付密码不一致");

        type(screen, R.id.pwd_edit_tv1, "246810");
        screen.findViewById(R.id.save_tv).performClick();
        AppRun.awaitToast("支付密码设置成功");
        assertEquals(md5("246810"), alice.payPwd);
    }

    @Test
    public void changeBoundPhone() {
        AppRun.account("13900000003", "secret3", "Bob", "bob003");
        accountSafety();
        Activity change = open(R.id.update_phone_layout);
        assertTrue(change instanceof ChangePhoneActivity);
        change.findViewById(R.id.update_phone_tv).performClick();
        Activity one = AppRun.next(change);
        assertTrue(one instanceof ChangePhoneOneActivity);

        // a number another account holds
        type(one, R.id.phonr_edit_text, "139 0000 0003");
        // The number was typed with spaces, yet the code below is read under the bare digits, so
        // the spaces are dropped before the code is requested.
        one.findViewById(R.id.text_right1).performClick();
        Activity two = AppRun.next(one);
        assertTrue(two instanceof ChangePhoneTwoActivity);
        two.findViewById(R.id.save_tv).performClick();
        AppRun.awaitToast("请输入验证码");
        type(two, R.id.code_edit, code("13900000003", "7"));
        two.findViewById(R.id.save_tv).performClick();
        // A code is sent even for a taken number; the refusal comes only at saving.
        AppRun.awaitToast("该手机号已注册");

        // The first step's screen is still open, so a free number is typed there and a new second
        // step follows.
        type(one, R.id.phonr_edit_text, "139 0000 0002");
        one.findViewById(R.id.text_right1).performClick();
        Activity two2 = AppRun.next(one);
        type(two2, R.id.code_edit, code("13900000002", "7"));
        two2.findViewById(R.id.save_tv).performClick();
        AppRun.awaitToast("手机号码更换成功");
        assertEquals("13900000002", alice.phone);
        // After the change both earlier phone screens finish.
        AppRun.await(() -> change.isFinishing() && one.isFinishing());
    }

    @Test
    public void deactivateAccount() {
        accountSafety();
        Activity screen = open(R.id.zx_account_layout);
        assertTrue(screen instanceof ZXAccountActivity);
        // Waits until the screen shows the bound phone before asking for a code.
        AppRun.await(() -> "13800000001".equals(((TextView) screen.findViewById(R.id.phone_tv)).getText().toString()));
        screen.findViewById(R.id.send_code_tv).performClick();
        // Sending first asks for confirmation in a dialog; its ok button triggers the request.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv).performClick();
        AppRun.awaitToast("验证码发送成功");

        type(screen, R.id.code_edit_text, code("13800000001", "8"));
        screen.findViewById(R.id.upload_tv).performClick();
        AppRun.awaitToast("账号注销成功");
        assertTrue(AppRun.next(screen) instanceof LoginActivity);
        // Deactivation removes the user from the store.
        assertFalse(Backend.start().store.users.containsKey(alice.id));
    }

    @Test
    public void whoCanFindMe() {
        // In this store "1" means search by HaiHai number is off, as shown by the switch starting
        // unchecked and the value turning "0" once it is enabled.
        alice.hhNoSearch = "1";
        accountSafety();
        Activity screen = open(R.id.addme_way_layout);
        assertTrue(screen instanceof AddWayActivity);
        CompoundButton phone = (CompoundButton) screen.findViewById(R.id.phone_btn);
        CompoundButton hhNo = (CompoundButton) screen.findViewById(R.id.hhno_btn);
        AppRun.await(phone::isChecked);
        assertFalse(hhNo.isChecked());

        phone.performClick();
        AppRun.awaitToast("通过手机号码搜索关闭成功");
        // Turning phone search off writes "1" as well.
        assertEquals("1", alice.phoneSearch);

        // refused by the server: the switch goes back
        alice.hhNo = "";
        hhNo.performClick();
        AppRun.awaitToast("通过嗨嗨号搜索开启失败");
        // The refused request flips the switch back and leaves the store value as it was.
        assertFalse(hhNo.isChecked());
        assertEquals("1", alice.hhNoSearch);

        alice.hhNo = "alice01";
        hhNo.performClick();
        AppRun.awaitToast("通过嗨嗨号搜索开启成功");
        assertTrue(hhNo.isChecked());
        assertEquals("0", alice.hhNoSearch);
    }

    @Test
    public void personalBlacklist() {
        Store.User bob = AppRun.account("13900000003", "secret3", "Bob", "bob003");
        // Blacklisted directly in the store before the screen opens, so the list has exactly one
        // entry to load.
        Backend.start().store.blacklistOf(alice.id).add(bob.id);
        accountSafety();
        Activity screen = open(R.id.black_layout);
        assertTrue(screen instanceof PersonBlackListActivity);
        ListView list = (ListView) screen.findViewById(R.id.black_listView);
        // Waits for the one entry, then idles briefly before reading the shown name.
        AppRun.await(() -> list.getAdapter().getCount() == 1);
        AppRun.idle(10);
        assertTrue(AppRun.texts(screen).contains("Bob"));
    }
}
