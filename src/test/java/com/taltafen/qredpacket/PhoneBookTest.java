/*
 * Checks the phone-book screen, which reads contacts from the device address book, matches their
 * numbers to backend accounts, and offers a chat for friends and an add-friend card for everyone
 * else. A fake ContentProvider registered under the contacts authority supplies three contacts,
 * and setup creates Alice, Bob and Carol with only Alice and Bob as friends. Each test grants or
 * denies READ_CONTACTS before opening the screen, because the screen chooses between the list and
 * the permission prompt when it loads.
 */
package com.taltafen.qredpacket;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.taltafen.backend.Backend;
import com.taltafen.backend.Store;
import com.taltafen.haihai.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My phone's contacts matched with HaiHai users. */
@RunWith(RobolectricTestRunner.class)
public class PhoneBookTest {

    /** The device's address book: the contacts a user keeps on his phone. */
    public static class DeviceContacts extends ContentProvider {
        /**
         * The numbers come in different formats, one with spaces and one with a +86 prefix, so
         * only a match that normalises them finds Bob and Carol; the third has no account, which
         * is why the list must hold exactly two rows.
         */
        static final String[][] ROWS = {{"鲍勃", "138 0000 0002"}, {"卡罗尔", "+8613800000003"}, {"陌生人", "13900000009"}};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Ignores the uri, projection, selection and sort: every query returns the same two
            // columns and all three rows.
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER});
            for (String[] row : ROWS) {
                cursor.addRow(row);
            }
            return cursor;
        }

        /**
         * Type, insert, delete and update are never used by these tests and report nothing found
         * or changed.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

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
        // Only Bob is Alice's friend at the start; Carol has an account but no friendship.
        server.store.befriend(alice.id, bob.id);
        // Registers the fake under ContactsContract.AUTHORITY so the app's contacts queries reach
        // it instead of a real address book.
        Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
    }

    private Activity phoneBook() {
        Activity home = AppRun.signIn("13800000001", "secret1");
        home.findViewById(R.id.actionbar_contact_layout).performClick();
        // Lets the contacts tab finish its first load before phone_book_layout is clicked.
        AppRun.idle(100);
        home.findViewById(R.id.phone_book_layout).performClick();
        Activity book = AppRun.follow(home);
        assertTrue(book instanceof WGYZHomeItemActivity);
        return book;
    }

    @Test
    public void contactsOnHaiHaiShowAsFriendsOrToAdd() {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        final Activity book = phoneBook();
        // The ListView is the first child inside contacts_listview, not the view with that id
        // itself.
        final ListView list = (ListView) ((ViewGroup) book.findViewById(R.id.contacts_listview)).getChildAt(0);
        // Waits until the adapter holds two items and two rows have been laid out, since item
        // clicks need real child views.
        AppRun.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2 && list.getChildCount() == 2);
        assertTrue(AppRun.texts(book).contains("鲍勃"));
        assertTrue(AppRun.texts(book).contains("卡罗尔"));
        // Matched contacts are also saved locally through ActiveAndroid, one PhoneBookEntry per
        // matched contact, so the unknown number leaves no entry.
        assertEquals(2, new com.activeandroid.query.Select().from(com.taltafen.qredpacket.database.PhoneBookEntry.class).execute().size());

        // Bob is a friend: his row opens the chat; Carol is not: hers opens her card to add her
        int bobRow = AppRun.texts(book).indexOf("鲍勃") < AppRun.texts(book).indexOf("卡罗尔") ? 0 : 1;
        list.performItemClick(list.getChildAt(bobRow), bobRow, 0);
        Intent chat = shadowOf(book).getNextStartedActivity();
        // Bob's row starts the chat directly, with his id somewhere in the intent's data Uri.
        assertTrue(chat.getData().toString().contains(bob.id));
        list.performItemClick(list.getChildAt(1 - bobRow), 1 - bobRow, 0);
        Activity card = AppRun.next(book);
        assertTrue(card instanceof SearchFriendInfoActivity);
        card.findViewById(R.id.right_tv).performClick();
        AppRun.awaitToast("请求已发送");
        // The add request must be the first one in the store and be addressed to Carol.
        assertEquals(carol.id, server.store.friendRequests.get(0).toId);
    }

    @Test
    public void aFriendMadeAfterTheFriendListLoadedOpensTheChat() {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        final Activity home = AppRun.signIn("13800000001", "secret1");
        home.findViewById(R.id.actionbar_contact_layout).performClick();
        // Waiting for 共1位好友 ensures the friend list, Bob only, has loaded before Carol's
        // friendship is made.
        AppRun.await(() -> AppRun.texts(home).contains("共1位好友"));
        // Carol accepts Alice on her phone; this phone has already loaded its friend list (Bob only)
        server.store.befriend(alice.id, carol.id);
        home.findViewById(R.id.phone_book_layout).performClick();
        final Activity book = AppRun.follow(home);
        final ListView list = (ListView) ((ViewGroup) book.findViewById(R.id.contacts_listview)).getChildAt(0);
        AppRun.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2 && list.getChildCount() == 2);

        int carolRow = AppRun.texts(book).indexOf("卡罗尔") < AppRun.texts(book).indexOf("鲍勃") ? 0 : 1;
        list.performItemClick(list.getChildAt(carolRow), carolRow, 0);
        Intent chat = shadowOf(book).getNextStartedActivity();
        // The chat Uri carries the friend's id as targetId and the display name as title.
        assertEquals(carol.id, chat.getData().getQueryParameter("targetId"));
        assertEquals("Carol", chat.getData().getQueryParameter("title"));
    }

    @Test
    public void thePhoneBookSurvivesTurningThePhone() {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Activity home = AppRun.signIn("13800000001", "secret1");
        home.findViewById(R.id.actionbar_contact_layout).performClick();
        AppRun.idle(100);
        home.findViewById(R.id.phone_book_layout).performClick();
        ActivityController<WGYZHomeItemActivity> controller =
                Robolectric.buildActivity(WGYZHomeItemActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        AppRun.await(() -> AppRun.texts(controller.get()).contains("卡罗尔"));

        // rotation: the screen is destroyed and built again from its saved state
        controller.recreate();
        final Activity book = controller.get();
        final ListView list = (ListView) ((ViewGroup) book.findViewById(R.id.contacts_listview)).getChildAt(0);
        AppRun.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2 && list.getChildCount() == 2);
        assertTrue(AppRun.texts(book).contains("鲍勃"));
        assertTrue(AppRun.texts(book).contains("卡罗尔"));
    }

    @Test
    public void withoutContactsPermissionOnlyThePromptShows() {
        // With the permission denied, the prompt layout shows, the contacts layout stays hidden,
        // and tapping the prompt only toasts the hint to grant access by hand.
        shadowOf((Application) RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CONTACTS);
        Activity book = phoneBook();
        AppRun.idle(200);
        assertEquals(View.VISIBLE, book.findViewById(R.id.go_pipei_layout).getVisibility());
        assertEquals(View.GONE, book.findViewById(R.id.contacts_layout).getVisibility());
        book.findViewById(R.id.go_pipei_layout).performClick();
        AppRun.awaitToast("请手动打开读取通讯录权限");
    }
}
