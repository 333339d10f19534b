/*
 * Drives the contact tab's scan flow under Robolectric. qrPicture renders text into a QR PNG in
 * the app cache. addScreen signs in and reaches the add-friend screen. scan opens the scanner and
 * hands it that picture as an album pick. Each test then checks where the decoded text leads,
 * starting from the server and accounts that server() rebuilds before every test.
 */
package com.taltafen.qredpacket;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.taltafen.backend.Backend;
import com.taltafen.backend.Store;
import com.taltafen.haihai.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Scanning a user's QR card opens that user's profile. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    private Backend server;
    private Store.User alice;
    private Store.User bob;

    @Before
    public void server() {
        server = AppRun.freshServer();
        alice = AppRun.account("13800000001", "secret1", "Alice", "alice01");
        bob = AppRun.account("13800000002", "secret2", "Bob", "bob0002");
    }

    /** A picture of the QR code a user card shows: the share address ending with the HaiHai number. */
    private static Uri qrPicture(String text) throws Exception {
        // The UTF-8 hint keeps non-ASCII text, such as the second test's Chinese string, intact
        // through encoding; 300 by 300 matches the bitmap built below.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300,
                java.util.Collections.singletonMap(com.google.zxing.EncodeHintType.CHARACTER_SET, "UTF-8"));
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        // Every call writes the same cache file name, so a later picture replaces the earlier one.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "card.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** From the start: the contact tab's + screen. */
    private static Activity addScreen() {
        // Granted before signing in, so reaching the scanner does not hinge on a permission
        // prompt.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity home = AppRun.signIn("13800000001", "secret1");
        home.findViewById(R.id.actionbar_contact_layout).performClick();
        AppRun.idle(100);
        home.findViewById(R.id.ib_goToAddFriend).performClick();
        return AppRun.follow(home);
    }

    /** Scan there, picking the picture from the album. */
    private static Activity scan(Activity add, Uri picture) {
        add.findViewById(R.id.ll_saoYiSao).performClick();
        Activity scanner = AppRun.follow(add);
        assertTrue(scanner instanceof CommonScanActivity);
        scanner.findViewById(R.id.scan_album_tv).performClick();
        // Answering the album's pick intent with RESULT_OK and the picture's Uri acts as the user
        // choosing that image.
        Intent pick = shadowOf(scanner).getNextStartedActivity();
        shadowOf(scanner).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        return scanner;
    }

    @Test
    public void aStrangersCardOpensHisProfile() throws Exception {
        Activity scanner = scan(addScreen(), qrPicture("http://www.chatapp.example/share?username=bob0002"));
        final Activity profile = AppRun.next(scanner);
        assertTrue(profile instanceof PersonalActivity);
        // The profile fills in asynchronously, so the test waits for the scanned username to show.
        AppRun.await(() -> AppRun.texts(profile).contains("嗨嗨号:bob0002"));
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void aFriendsCardOpensTheFriendProfileAndOtherTextStaysShown() throws Exception {
        // The friendship alone is what sends the same link to the friend screen rather than the
        // stranger profile.
        server.store.befriend(alice.id, bob.id);
        Activity add = addScreen();
        Activity scanner = scan(add, qrPicture("http://www.chatapp.example/share?username=bob0002"));
        assertTrue(AppRun.next(scanner) instanceof FriendInfoActivity);

        // Text that is not a share link opens no new screen; after the idle gives decoding time,
        // the scanner shows it in its result view.
        Activity other = scan(add, qrPicture("你好"));
        AppRun.idle(500);
        assertEquals("你好", ((TextView) other.findViewById(R.id.scan_result_tv)).getText().toString());
    }
}
