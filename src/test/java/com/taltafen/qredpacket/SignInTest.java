/*
 * Robolectric tests that drive the sign-in screens against a fresh in-process server and check
 * both the UI and the server's Store. Each test starts from the Store set up in server(), creates
 * accounts through AppRun, and moves between screens with tap, type and AppRun.next or
 * AppRun.follow. Codes sent by SMS are read back from store.codes, and passwords are compared in
 * the hashed form that pwd produces. The private helpers logOut, addAccount and logIn chain
 * together, and each returns the activity that the flow lands on.
 */
package com.taltafen.qredpacket;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.taltafen.backend.Backend;
import com.taltafen.backend.Store;
import com.taltafen.haihai.R;
import com.taltafen.qredpacket.base.KTConstant;
import com.taltafen.qredpacket.util.Md5;

import io.rong.imkit.RongIM;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Accounts, signing in and out, and the home tabs. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * The backing Store of the server that the current test started, used to read sent codes and
     * to inspect or change users directly.
     */
    private Store store;

    /**
     * Runs before each test so that accounts, codes and tokens from one test never reach the next.
     */
    @Before
    public void server() {
        store = AppRun.freshServer().store;
    }

    /**
     * Sets the text directly, with no key events, so the screen's own validation only runs when a
     * button is later tapped.
     */
    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    private static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // The pause after each click gives any work the click starts a chance to run before the
        // next assertion.
        AppRun.idle(100);
    }

    /**
     * The server keys each sent code by phone and flow type joined with a slash, so a phone and
     * type with no sent code has no entry to read.
     */
    private String code(String phone, String type) {
        return store.codes.get(phone + "/" + type).code;
    }

    /**
     * The Store keeps passwords in this digest form, so tests compare store.pwd with
     * pwd(plainText) and not with the plain text.
     */
    private static String pwd(String text) throws Exception {
        return Md5.getMD516(text);
    }

    /** The me tab's exit, confirmed: back on the login screen. */
    private static Activity logOut(Activity home) {
        tap(home, R.id.actionbar_me_layout);
        tap(home, R.id.exit_tv);
        // The exit dialog's confirming button has the id negative, here and in the other dialogs
        // these tests confirm.
        ShadowDialog.getLatestDialog().findViewById(R.id.negative).performClick();
        return AppRun.next(home);
    }

    @Test
    public void smsCodeLogin() {
        AppRun.account("13800000002", "pw0002", "Bob", "bob002");
        Activity login = AppRun.start();
        tap(login, R.id.login_type_tv);
        assertEquals(View.VISIBLE, login.findViewById(R.id.code_layout).getVisibility());
        // Sending with an empty phone field must be refused with a toast before any code is sent.
        tap(login, R.id.send_code_tv);
        AppRun.awaitToast("请输入手机号码");
        type(login, R.id.phone_edit_text, "13800000002");
        tap(login, R.id.send_code_tv);
        AppRun.awaitToast("验证码发送成功");
        // The login flow stores its code under type "2", so the code typed here is exactly the one
        // the server issued.
        type(login, R.id.code_edit_text, code("13800000002", "2"));
        tap(login, R.id.login);
        assertTrue(AppRun.next(login) instanceof HomeActivity);
    }

    /** The me tab's account row, then a confirmed "add or register an account": the login screen. */
    private static Activity addAccount(Activity home) {
        tap(home, R.id.actionbar_me_layout);
        tap(home, R.id.account_manage_layout);
        Activity manage = AppRun.follow(home);
        tap(manage, R.id.add_or_apply_account);
        // Confirming the dialog leaves the manage screen, and AppRun.next(manage) picks up the
        // login screen it opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.negative).performClick();
        return AppRun.next(manage);
    }

    /**
     * Fills both fields before tapping, so the result is whatever screen the login leads to: home,
     * or the profile screen for an incomplete account.
     */
    private static Activity logIn(Activity login, String phone, String pwd) {
        type(login, R.id.phone_edit_text, phone);
        type(login, R.id.pwd_edit_text, pwd);
        tap(login, R.id.login);
        return AppRun.next(login);
    }

    @Test
    public void addedAccountsAreRememberedAndSwitchedTo() {
        Store.User a = AppRun.account("13800000031", "pw0031", "Ann", "ann031");
        Store.User b = AppRun.account("13800000032", "pw0032", "Ben", "ben032");
        // Signs in as Ann, adds Ben from the manage screen, then adds Ann again, which leaves Ann
        // as the current RongIM user and both accounts saved.
        Activity home = logIn(addAccount(AppRun.signIn("13800000031", "pw0031")), "13800000032", "pw0032");
        home = logIn(addAccount(home), "13800000031", "pw0031");
        assertEquals(a.id, RongIM.getInstance().getCurrentUserId());

        // switch: tap the saved account, confirm
        tap(home, R.id.actionbar_me_layout);
        tap(home, R.id.account_manage_layout);
        Activity manage = AppRun.follow(home);
        GridView saved = manage.findViewById(R.id.account_list_view);
        // Three grid entries are expected after two distinct accounts, one of them signed in
        // twice, so a repeated sign-in must not add a duplicate past this count.
        assertEquals(3, saved.getAdapter().getCount());
        // Position 1 is the entry for Ben, which the later check of the current RongIM user
        // confirms.
        saved.performItemClick(null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.negative).performClick();
        assertTrue(AppRun.next(manage) instanceof HomeActivity);
        assertTrue(ShadowToast.showedToast("登陆成功"));
        assertEquals(b.id, RongIM.getInstance().getCurrentUserId());
        // After a switch through a saved account, the "loginpassword" entry in the "config"
        // preferences is expected to be empty.
        assertEquals("", manage.getSharedPreferences("config", Context.MODE_PRIVATE).getString("loginpassword", ""));
    }

    @Test
    public void rememberedAccountFillsTheFormAndCanBeRemoved() {
        AppRun.account("13800000003", "pw0003", "Carol", "carol3");
        // Carol signs in, then signs in again through add account, which puts her number in the
        // saved list before the log out.
        Activity login = logIn(addAccount(AppRun.signIn("13800000003", "pw0003")), "13800000003", "pw0003");
        login = logOut(login);
        TextView phone = login.findViewById(R.id.phone_edit_text);
        assertEquals("13800000003", phone.getText().toString());

        // A prefix of a saved number is enough to show the drop-down list of saved accounts.
        phone.setText("1380");
        ListView saved = login.findViewById(R.id.account_list_view);
        assertEquals(View.VISIBLE, saved.getVisibility());
        View row = saved.getAdapter().getView(0, null, saved);
        assertEquals("13800000003", ((TextView) row.findViewById(R.id.name_tv)).getText().toString());
        // Removing the only saved row must write an empty JSON array back to the AccountList
        // preference.
        row.findViewById(R.id.clear_img).performClick();
        assertEquals("[]", login.getSharedPreferences(KTConstant.JJDAi_FIRST, Context.MODE_PRIVATE).getString("AccountList", ""));
    }

    @Test
    public void registerShowsTheNewAccountAndRefusesTheSamePhoneTwice() throws Exception {
        Activity login = AppRun.start();
        // Starts with no account, so the registration screen is reached from the login screen.
        tap(login, R.id.apply_tv);
        Activity apply = AppRun.follow(login);
        type(apply, R.id.phone_edit_text, "13900000001");
        tap(apply, R.id.send_code_tv);
        AppRun.awaitToast("验证码发送成功");
        // The registration flow stores its code under type "1".
        type(apply, R.id.code_edit_text, code("13900000001", "1"));
        type(apply, R.id.pwd_edit_text, "newpass1");
        // The agreement box starts ticked, so this first tap unticks it and makes the next submit
        // fail with the agreement toast; the second tap ticks it again.
        tap(apply, R.id.xieyi_img);
        tap(apply, R.id.apply_tv);
        AppRun.awaitToast("请阅读并同意注册协议");
        tap(apply, R.id.xieyi_img);
        tap(apply, R.id.apply_tv);

        Activity success = AppRun.next(apply);
        assertTrue(ShadowToast.showedToast("注册成功"));
        // The account shown after registering is the id the server gave the new user, not the
        // phone number.
        String account = store.byPhone("13900000001").id;
        assertEquals(pwd("newpass1"), store.byPhone("13900000001").pwd);
        assertEquals(account, ((TextView) success.findViewById(R.id.number_tv)).getText().toString());

        // "去登录" brings the number to the login screen
        tap(success, R.id.login_tv);
        // The success screen's login button finishes it, and a fresh launch must then open the
        // login screen with the number filled in.
        assertTrue(success.isFinishing());
        Activity again = AppRun.launch();
        // The long idle lets the launch screen move on before AppRun.next looks for the login
        // screen.
        AppRun.idle(2500);
        Activity login2 = AppRun.next(again);
        assertEquals(account, ((TextView) login2.findViewById(R.id.phone_edit_text)).getText().toString());

        tap(login2, R.id.apply_tv);
        Activity apply2 = AppRun.follow(login2);
        type(apply2, R.id.phone_edit_text, "13900000001");
        tap(apply2, R.id.send_code_tv);
        // A phone that is already registered is refused when the code is requested, before any
        // code is sent.
        AppRun.awaitToast("该手机号已注册");

        // The number shown signs in with the password (a new account completes its profile first)
        type(login2, R.id.pwd_edit_text, "newpass1");
        tap(login2, R.id.login);
        Activity signedIn = AppRun.next(login2);
        // The new account has no profile yet, so signing in leads to CompleteInfoActivity and not
        // home; the message shows the actual screen if this fails.
        assertTrue(signedIn.toString(), signedIn instanceof CompleteInfoActivity);
    }

    @Test
    public void resetPasswordThenLogInWithTheNewOne() throws Exception {
        AppRun.account("13800000004", "oldpass", "Dave", "dave04");
        Activity login = AppRun.start();
        tap(login, R.id.forget_tv);
        Activity forget = AppRun.follow(login);
        type(forget, R.id.phone_edit_text, "13800000004");
        tap(forget, R.id.send_code_tv);
        AppRun.awaitToast("验证码发送成功");
        // The password-reset flow stores its code under type "3".
        type(forget, R.id.code_edit_text, code("13800000004", "3"));
        type(forget, R.id.pwd_edit_text, "newpass");
        // A different second entry must be refused before any request changes the password.
        type(forget, R.id.pwd_edit_text_again, "other");
        tap(forget, R.id.apply_tv);
        AppRun.awaitToast("两次输入密码不一致");
        type(forget, R.id.pwd_edit_text_again, "newpass");
        tap(forget, R.id.apply_tv);
        AppRun.awaitToast("修改成功");
        assertEquals(pwd("newpass"), store.byPhone("13800000004").pwd);

        type(login, R.id.phone_edit_text, "13800000004");
        type(login, R.id.pwd_edit_text, "oldpass");
        tap(login, R.id.login);
        // Once the reset succeeds, the old password is rejected with the wrong-account-or-password
        // toast.
        AppRun.awaitToast("账号或密码错误");
        type(login, R.id.pwd_edit_text, "newpass");
        tap(login, R.id.login);
        assertTrue(AppRun.next(login) instanceof HomeActivity);
    }

    @Test
    public void newAccountCompletesNicknameAvatarAndHaiHaiNumber() throws Exception {
        // Added straight to the Store with only a phone and password, so the account has no name,
        // head or number and sign-in goes to the profile screen.
        Store.User user = store.addUser("13800000005", pwd("pw0005"));
        Activity complete = AppRun.signIn("13800000005", "pw0005");
        assertTrue(complete instanceof CompleteInfoActivity);

        // the album (a device) hands back a picture
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(complete, R.id.photo_img);
        // Item 1 of the photo dialog's list is the album choice, which starts an activity for
        // result.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        Intent pick = shadowOf(complete).getNextStartedActivityForResult().intent;
        File picture = new File(complete.getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A blank 40 by 40 PNG in the cache dir stands in for the picked photo and is handed
            // back as the result's data URI.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(complete).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Waits until the upload reaches the server's image store, then until loading has settled,
        // before the save button is tapped.
        AppRun.await(() -> !store.images.isEmpty());
        AppRun.awaitLoaded();

        tap(complete, R.id.text_right);
        // Saving with no nickname is refused; typing one lets the save go on to the number screen.
        assertTrue(ShadowToast.showedToast("请输入昵称"));
        type(complete, R.id.nick_name_tv, "Eve");
        tap(complete, R.id.text_right);
        Activity setNumber = AppRun.next(complete);
        assertEquals("Eve", user.name);
        // The head is set to the server path of the uploaded image, shown in the message if the
        // check fails.
        assertTrue(user.head, user.head.startsWith("/images/"));

        // The screen's own checks, then the server's
        assertTrue(setNumber instanceof SetHHNumberActivity);
        TextView number = setNumber.findViewById(R.id.nick_name_edit);
        TextView hint = setNumber.findViewById(R.id.hint_tv);
        // The Done action triggers the screen's checks: empty input, then length, and only input
        // that passes both is sent to the server.
        number.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("嗨嗨号不能为空", hint.getText().toString());
        number.setText("eve");
        number.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // "eve" has 3 characters, below the 4 to 12 range, so it is refused locally.
        assertEquals("嗨嗨号长度为4-12位", hint.getText().toString());
        number.setText("eve005");
        number.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // "eve005" has 6 characters and passes the local checks, so the hint changes only after
        // the server answers.
        AppRun.await(() -> hint.getText().toString().equals("此嗨嗨有效"));
        tap(setNumber, R.id.right_tv);
        assertTrue(AppRun.next(setNumber) instanceof HomeActivity);
        assertTrue(ShadowToast.showedToast("设置嗨嗨号成功"));
        // The number reaches the server's user only after right_tv is tapped, not when the check
        // passes.
        assertEquals("eve005", user.hhNo);
    }

    @Test
    public void logOutReturnsToLoginAndTheNextStartDoesToo() {
        AppRun.account("13800000006", "pw0006", "Finn", "finn06");
        Activity home = AppRun.signIn("13800000006", "pw0006");
        assertTrue(logOut(home) instanceof LoginActivity);
        // A later start of the app must also open the login screen, not home.
        assertTrue(AppRun.start() instanceof LoginActivity);
    }

    @Test
    public void homeTabsSwitch() {
        AppRun.account("13800000007", "pw0007", "Gina", "gina07");
        Activity home = AppRun.signIn("13800000007", "pw0007");
        // tabs[i] and pages[i] pair up: tapping each tab must show a view that only its page
        // holds.
        int[] tabs = {R.id.actionbar_msg_layout, R.id.actionbar_contact_layout, R.id.find_layout, R.id.actionbar_me_layout};
        int[] pages = {R.id.rc_list, R.id.photo_img, R.id.web_view, R.id.exit_tv};
        for (int i = 0; i < tabs.length; i++) {
            tap(home, tabs[i]);
            assertTrue("tab " + i, home.findViewById(pages[i]).isShown());
        }
    }

    @Test
    public void expiredSessionSendsTheUserToLogin() {
        AppRun.account("13800000008", "pw0008", "Hugo", "hugo08");
        Activity home = AppRun.signIn("13800000008", "pw0008");
        // Changing the token on the server makes the app's stored token stale, as if the account
        // had signed in elsewhere.
        store.byPhone("13800000008").token = "signed-in-elsewhere";
        tap(home, R.id.actionbar_me_layout);
        ((PullToRefreshScrollView) home.findViewById(R.id.scrollView)).setRefreshing();
        AppRun.awaitToast(Backend.EXPIRED);
        assertTrue(AppRun.next(home) instanceof LoginActivity);
    }
}
