/*
 * Drives the me tab, the find tab and the profile screens reached from them under Robolectric,
 * against a fresh backend seeded with Alice, and checks both the text each screen shows and the
 * backend's stored user record. Almost every test first calls meTab, which signs in and waits for
 * the loaded nickname, so home and me are set before anything reads them. The alice record is what
 * the backend serves: tests change its fields to stage a server-side edit, then read them back to
 * confirm that a save reached the server.
 */
package com.taltafen.qredpacket;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.taltafen.backend.Backend;
import com.taltafen.backend.Store;
import com.taltafen.haihai.R;
import com.taltafen.qredpacket.base.KTConstant;
import com.taltafen.qredpacket.fragment.FindFragment;
import com.taltafen.qredpacket.fragment.MeFragment;
import com.taltafen.qredpacket.view.HintDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The me and find tabs and my profile. */
@RunWith(RobolectricTestRunner.class)
public class MeTest {

    /**
     * Changing a field here changes what the next profile request returns, which the refresh tests
     * rely on.
     */
    private Store.User alice;
    private HomeActivity home;
    private MeFragment me;

    @Before
    public void server() {
        AppRun.freshServer();
        alice = AppRun.account("13800000001", "secret1", "Alice", "alice01");
        // Set before sign-in so the first profile load already carries a signature, shown on the
        // me tab as 个性签名：hello.
        alice.signature = "hello";
    }

    /** Signs in and opens the me tab once it shows the profile. */
    private void meTab() {
        home = (HomeActivity) AppRun.signIn("13800000001", "secret1");
        home.findViewById(R.id.actionbar_me_layout).performClick();
        // Index 3 must hold the fragment behind the me button clicked above, or this cast throws
        // ClassCastException.
        me = (MeFragment) home.getFragment(3);
        // The profile arrives asynchronously; waiting for the prefixed nickname ensures later
        // reads see loaded data and not the layout's placeholder text.
        AppRun.await(() -> text(me.getView(), R.id.nick_name_tv).equals("昵称：Alice"));
    }

    private static String text(View root, int id) {
        // Throws ClassCastException when the id is not a TextView, and NullPointerException when
        // root does not contain it.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Clicks a view inside the me fragment and returns the activity that click started;
     * AppRun.next is asked about home because the fragment's host activity is what launches it.
     */
    private Activity tap(int id) {
        me.getView().findViewById(id).performClick();
        return AppRun.next(home);
    }

    private static void grant(String... permissions) {
        // Grants at the application level, so permission checks made afterwards by any activity
        // see these as granted.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    @Test
    public void meTabShowsProfileAndPullRefreshes() {
        meTab();
        View view = me.getView();
        assertEquals("个性签名：hello", text(view, R.id.sign_tv));
        assertEquals("嗨嗨号：alice01", text(view, R.id.number_tv));
        assertEquals("未认证", text(view, R.id.author_tv));

        // Renaming on the server and then pulling proves that the refresh fetches the profile
        // again instead of reusing the first load; the last check requires the spinner to be
        // dismissed once the reload is done.
        alice.name = "Alicia";
        PullToRefreshScrollView scroll = (PullToRefreshScrollView) view.findViewById(R.id.scrollView);
        scroll.setRefreshing();
        AppRun.await(() -> text(view, R.id.nick_name_tv).equals("昵称：Alicia"));
        assertFalse(scroll.isRefreshing());
    }

    @Test
    public void findTabLoadsShopAndItsBridgeActs() throws Exception {
        meTab();
        home.findViewById(R.id.find_layout).performClick();
        FindFragment find = (FindFragment) home.getFragment(2);
        // The page lives in an SDK WebView that wraps a system android.webkit.WebView; the
        // Robolectric shadow records loads and JavaScript interfaces only on the inner one, so
        // both are read from there.
        com.tencent.smtt.sdk.WebView web = (com.tencent.smtt.sdk.WebView) find.getView().findViewById(R.id.web_view);
        android.webkit.WebView system = (android.webkit.WebView) web.getView();
        String url = shadowOf(system).getLastLoadedUrl();
        // The expected URL is KTConstant.shop immediately followed by the user id, then &token=
        // and the token; the second check ties that prefix to the app's API host.
        assertEquals(KTConstant.shop + alice.id + "&token=" + alice.token, url);
        assertTrue(url.startsWith(com.taltafen.qredpacket.http.Url.host));

        // The bridge is registered under the name android and has no compile-time type in the
        // test, so its methods are looked up reflectively and made accessible before each call.
        Object bridge = shadowOf(system).getJavascriptInterface("android");
        Method uidAndToken = bridge.getClass().getDeclaredMethod("GetUidAndToken");
        uidAndToken.setAccessible(true);
        // GetUidAndToken joins the id and the token with @@.
        assertEquals(alice.id + "@@" + alice.token, uidAndToken.invoke(bridge));

        Method bottom = bridge.getClass().getDeclaredMethod("setBottomLayoutStatus", String.class);
        bottom.setAccessible(true);
        bottom.invoke(bridge, "hide");
        // The hide request takes effect asynchronously, so the main looper is idled before the
        // bottom bar is checked for GONE.
        AppRun.idle(10);
        assertEquals(View.GONE, home.findViewById(R.id.actionbar_layout_tmp).getVisibility());

        // the page changed my profile: UpdateInfo refreshes the me tab
        alice.name = "Shopper";
        Method update = bridge.getClass().getDeclaredMethod("UpdateInfo");
        update.setAccessible(true);
        update.invoke(bridge);
        AppRun.await(() -> text(me.getView(), R.id.nick_name_tv).equals("昵称：Shopper"));
    }

    @Test
    public void checkForUpdate() {
        meTab();
        // Makes the package manager report that installs may be requested, so that check never
        // stops the update path under test.
        shadowOf(home.getPackageManager()).setCanRequestPackageInstalls(true);
        // With the server's latest version at 1.0, the app reports that it is already up to date
        // instead of offering an update.
        Backend.start().store.latestVersion = "1.0";
        me.getView().findViewById(R.id.version_select_layout).performClick();
        AppRun.awaitToast("当前版本为最新版本");

        // A newer version with a release note, plus storage permission, should produce a
        // HintDialog whose msg view carries exactly that note.
        Backend.start().store.latestVersion = "1.2";
        Backend.start().store.latestNote = "修复了一些问题";
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        me.getView().findViewById(R.id.version_select_layout).performClick();
        // Both the dialog type and its showing state are awaited, because another dialog may still
        // be the latest one when the click returns.
        AppRun.await(() -> ShadowDialog.getLatestDialog() instanceof HintDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("修复了一些问题", ((TextView) dialog.findViewById(R.id.msg)).getText().toString());
    }

    @Test
    public void shoppingAppMissing() {
        meTab();
        me.getView().findViewById(R.id.taobao_layout).performClick();
        // No shopping app is installed under Robolectric, so the tap ends in the not-installed
        // toast instead of opening anything.
        AppRun.awaitToast("拼多多应用未安装");
    }

    @Test
    public void settingsHubLeadsToAccountSafety() {
        meTab();
        Activity settings = tap(R.id.setting_layout);
        assertTrue(settings instanceof SettingActivity);
        // AppRun.texts gathers the strings the activity shows; 设置 is the settings title.
        assertTrue(AppRun.texts(settings).contains("设置"));
        settings.findViewById(R.id.account_safe_layout).performClick();
        Activity safe = AppRun.next(settings);
        assertTrue(safe instanceof AccountSafeActivity);
        // Account safety fills in the phone number asynchronously, so the number is awaited rather
        // than read at once.
        AppRun.await(() -> text(safe.getWindow().getDecorView(), R.id.phone_tv).equals("13800000001"));
    }

    @Test
    public void editHubChangesNicknameAndSignature() {
        meTab();
        Activity edit = tap(R.id.edit_layout);
        assertTrue(edit instanceof MyEditActivity);
        // The edit hub shows the bare nickname and signature, without the 昵称： and 个性签名： prefixes
        // the me tab adds.
        AppRun.await(() -> text(edit.getWindow().getDecorView(), R.id.nick_name_tv).equals("Alice"));
        assertEquals("hello", text(edit.getWindow().getDecorView(), R.id.sign_name_tv));

        edit.findViewById(R.id.nick_name_layout).performClick();
        Activity nick = AppRun.next(edit);
        assertTrue(nick instanceof UpdateNickNameActivity);
        ((TextView) nick.findViewById(R.id.nick_name_edit)).setText("Alicia");
        // right_tv is the save action; success needs the toast, the screen finishing itself and
        // the backend record holding the new name.
        nick.findViewById(R.id.right_tv).performClick();
        AppRun.awaitToast("修改成功");
        AppRun.await(nick::isFinishing);
        assertEquals("Alicia", alice.name);

        edit.findViewById(R.id.sign_layout).performClick();
        Activity sign = AppRun.next(edit);
        assertTrue(sign instanceof UpdateSignActivity);
        ((TextView) sign.findViewById(R.id.sign_name_edit)).setText("new words");
        // Clears recorded toasts so the next awaitToast cannot be satisfied by the 修改成功 left over
        // from the nickname save.
        ShadowToast.reset();
        sign.findViewById(R.id.right_tv).performClick();
        AppRun.awaitToast("修改成功");
        assertEquals("new words", alice.signature);

        // what the next GetUserInfo returns
        ((PullToRefreshScrollView) me.getView().findViewById(R.id.scrollView)).setRefreshing();
        // Both edits must come back from the server on the me tab, the signature through the pull
        // refresh and the nickname alongside it.
        AppRun.await(() -> text(me.getView(), R.id.sign_tv).equals("个性签名：new words"));
        assertEquals("昵称：Alicia", text(me.getView(), R.id.nick_name_tv));
    }

    @Test
    public void changeAvatarFromAlbum() throws Exception {
        meTab();
        Activity photo = tap(R.id.photo_img);
        // Tapping the avatar image on the me tab opens UpdatPhotoActivity.
        assertTrue(photo instanceof UpdatPhotoActivity);

        // permissions refused: the screen says how to get them
        photo.findViewById(R.id.photo_img).performClick();
        // The denial is delivered by calling onRequestPermissionsResult directly with request code
        // 1 and a CAMERA result, which makes the screen toast the hint to enable the camera by
        // hand.
        photo.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        AppRun.awaitToast("请手动打开相机权限");

        grant(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // After granting, the looper is idled so work left from the refused request settles before
        // the same image is tapped again.
        AppRun.idle(10);
        photo.findViewById(R.id.photo_img).performClick();
        AlertDialog sheet = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of the choice sheet is the album, which must start an ACTION_PICK intent.
        shadowOf(sheet).clickOnItem(1);
        Intent pick = shadowOf(photo).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // A real 40 by 40 PNG is written to the cache directory and handed back as the picked Uri,
        // so the screen has an image it can actually decode and upload.
        File picture = new File(photo.getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(photo).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The upload sets alice.head to a key in the backend's image store; the screen then saves
        // the same value as loginPortrait in the config preferences, awaited separately because it
        // can land later.
        AppRun.await(() -> !alice.head.isEmpty());
        assertTrue(Backend.start().store.images.containsKey(alice.head));
        AppRun.await(() -> alice.head.equals(photo.getSharedPreferences("config", 0).getString("loginPortrait", "")));
    }

    @Test
    public void myQrCardSavesAndShares() {
        meTab();
        Activity card = tap(R.id.two_code_layout);
        assertTrue(card instanceof TwoCodeActivity);
        // Both the name and the generated QR drawable are awaited, because saving writes that
        // image.
        AppRun.await(() -> "Alice".equals(text(card.getWindow().getDecorView(), R.id.name_tv))
                && ((android.widget.ImageView) card.findViewById(R.id.two_code_img)).getDrawable() != null);
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        card.findViewById(R.id.save_tv).performClick();
        AppRun.awaitToast("已保存到相册。");

        // sharing goes to the WeChat SDK, which finds no WeChat here: nothing opens
        card.findViewById(R.id.share_tv).performClick();
        // The share button opens a PopupWindow, and the shadow application records the most recent
        // one.
        android.widget.PopupWindow popup = shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.wechat_layout).performClick();
        AppRun.idle(100);
        // AppRun.follow returns null when the card started no activity, which shows that the tap
        // opened nothing.
        assertEquals(null, AppRun.follow(card));
    }

    @Test
    public void realNameVerification() {
        meTab();
        Activity auth = tap(R.id.author_layout);
        assertTrue(auth instanceof PersonAuthActivity);
        TextView name = (TextView) auth.findViewById(R.id.name_edit_text);
        TextView card = (TextView) auth.findViewById(R.id.card_edit_text);

        auth.findViewById(R.id.send_code_tv).performClick();
        // The checks run in order, blank name, then blank ID number, then malformed number, and
        // each stops the send before any code is requested.
        AppRun.awaitToast("请输入真实姓名");
        name.setText("张三");
        auth.findViewById(R.id.send_code_tv).performClick();
        AppRun.awaitToast("请输入身份证号码");
        card.setText("12345");
        auth.findViewById(R.id.send_code_tv).performClick();

        AppRun.awaitToast("身份证号码格式错误");

        card.setText("11010119900307001X");
        auth.findViewById(R.id.send_code_tv).performClick();
        AppRun.awaitToast("验证码发送成功");
        auth.findViewById(R.id.ok_tv).performClick();
        AppRun.awaitToast("请输入验证码");
        ((TextView) auth.findViewById(R.id.code_edit_text)).setText(Backend.start().store.codes.get("13800000001/5").code);
        auth.findViewById(R.id.ok_tv).performClick();
        AppRun.awaitToast("实名认证成功");
        assertEquals("张三", alice.realName);
        assertEquals("11010119900307001X", alice.idCard);
        // Back on the me tab, which reloads
        AppRun.await(auth::isFinishing);
        // The screen finishes itself after success; AppRun.back returns to home so the me tab
        // reloads and shows 已认证.
        AppRun.back(home, auth);
        AppRun.await(() -> text(me.getView(), R.id.author_tv).equals("已认证"));
    }

    /** A nickname changed from the me tab shows there on return, without a pull. */
    @Test
    public void meTabShowsTheEditOnReturn() {
        meTab();
        // Tapping the nickname on the me tab opens the nickname editor directly, without the edit
        // hub.
        Activity nick = tap(R.id.nick_name_tv);
        assertTrue(nick instanceof UpdateNickNameActivity);
        ((TextView) nick.findViewById(R.id.nick_name_edit)).setText("Alicia");
        nick.findViewById(R.id.right_tv).performClick();
        AppRun.awaitToast("修改成功");
        AppRun.await(nick::isFinishing);
        // Going back must refresh the me tab by itself, with no pull.
        AppRun.back(home, nick);
        AppRun.await(() -> text(me.getView(), R.id.nick_name_tv).equals("昵称：Alicia"));
    }

    @Test
    public void verifiedIdentityIsShown() {
        // Setting both fields on the server record makes the account count as verified from the
        // first load.
        alice.realName = "张三";
        alice.idCard = "11010119900307001X";
        meTab();
        AppRun.await(() -> text(me.getView(), R.id.author_tv).equals("已认证"));
        Activity shown = tap(R.id.author_layout);
        // A verified account opens the read-only identity screen, which shows the stored name and
        // number.
        assertTrue(shown instanceof PersonAuthAlawayActivity);
        assertEquals("张三", text(shown.getWindow().getDecorView(), R.id.name_edit_text));
        assertEquals("11010119900307001X", text(shown.getWindow().getDecorView(), R.id.card_edit_text));
    }
}
