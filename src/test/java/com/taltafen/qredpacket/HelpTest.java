/*
 * Drives the help-and-feedback screens end to end against a backend rebuilt before each test. The
 * @Before method seeds one account and one help document into that backend's store. The private
 * help() helper signs in, opens the me tab and reaches HelpAndFkActivity, and both tests start
 * from there. One test checks the document list, the document detail and the launch of the
 * customer-service chat. The other checks feedback input checks, a refused submission, a stored
 * submission, and the record list showing the reply written into the store.
 */
package com.taltafen.qredpacket;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taltafen.backend.Backend;
import com.taltafen.backend.Store;
import com.taltafen.haihai.R;
import com.taltafen.qredpacket.base.KTConstant;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Help documents, the customer-service chat, feedback and its replies. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    /**
     * Kept so the tests can read server.store and swap the AddSuggest handler for one call.
     */
    private Backend server;
    /**
     * The seeded account; the feedback test compares the stored suggestion's userId with its id.
     */
    private Store.User alice;

    @Before
    public void server() {
        // A new backend per test means the helpDocs and suggests lists checked below start with
        // only what this method adds.
        server = AppRun.freshServer();
        alice = AppRun.account("13800000001", "secret1", "Alice", "alice01");
        // The one document the first test waits for. The detail screen is expected to show its
        // contents without the paragraph tags.
        Store.HelpDoc doc = new Store.HelpDoc();
        doc.id = "1";
        doc.title = "如何发红包";
        doc.describe = "发红包";
        doc.contents = "<p>在聊天中点红包</p>";
        server.store.helpDocs.add(doc);
    }

    /** From the start: the me tab, help and feedback. */
    private Activity help() {
        Activity home = AppRun.signIn("13800000001", "secret1");
        home.findViewById(R.id.actionbar_me_layout).performClick();
        final TextView nick = home.findViewById(R.id.nick_name_tv);
        // Waiting for the nickname to contain the account name shows the me tab has loaded before
        // the help entry is tapped.
        AppRun.await(() -> nick.getText().toString().contains("Alice"));
        home.findViewById(R.id.kf_layout).performClick();
        Activity help = AppRun.follow(home);
        // The activity's string is the failure message, so a failed check names the screen that
        // did open.
        assertTrue(String.valueOf(help), help instanceof HelpAndFkActivity);
        return help;
    }

    @Test
    public void helpDocumentsOpenAndCustomerServiceChats() {
        Activity help = help();
        final ListView list = help.findViewById(R.id.question_list_view);
        // The count must be exactly one, the seeded document. The short idle lets the rows be laid
        // out before texts() and getChildAt(0) read them.
        AppRun.await(() -> list.getAdapter().getCount() == 1);
        AppRun.idle(100);
        assertTrue(AppRun.texts(help).contains("如何发红包"));
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity doc = AppRun.follow(help);
        assertEquals("在聊天中点红包", ((TextView) doc.findViewById(R.id.content_tv)).getText().toString().trim());

        help.findViewById(R.id.fk_layout).performClick();
        // The chat is not followed as an activity. The next started intent is read instead, and
        // its data URI must contain KTConstant.KeFu.
        Intent chat = shadowOf(help).getNextStartedActivity();
        assertTrue(chat.getData().toString().contains(KTConstant.KeFu));
    }

    @Test
    public void feedbackIsSentAndListedWithItsReply() {
        Activity help = help();
        help.findViewById(R.id.text_right).performClick();
        Activity fk = AppRun.follow(help);
        assertTrue(fk instanceof FKActivity);
        // Saving with no text must give the prompt toast and leave the screen open.
        fk.findViewById(R.id.save).performClick();
        AppRun.awaitToast("请输入您的反馈");
        // the server refuses it: the screen is usable again
        @SuppressWarnings("unchecked")
        Backend.Method addSuggest = ((Map<String, Backend.Method>) AppRun.field(server, "api")).get("AddSuggest");
        server.signedIn("AddSuggest", r -> {
            throw new Backend.Failure("系统繁忙");
        });
        // The finally block restores the real handler even if the refused save or awaitLoaded
        // fails, so the later save in this test reaches it.
        try {
            ((TextView) fk.findViewById(R.id.fk_wdit_text)).setText("消息有时收不到");
            fk.findViewById(R.id.save).performClick();
            AppRun.awaitLoaded();
        } finally {
            server.signedIn("AddSuggest", addSuggest);
        }
        // After the refused request the store must still hold no suggestion.
        assertTrue(server.store.suggests.isEmpty());

        // Tapping xt_tv picks the feedback type that is stored as typeId "2" below.
        fk.findViewById(R.id.xt_tv).performClick();
        ((TextView) fk.findViewById(R.id.fk_wdit_text)).setText("消息有时收不到");
        fk.findViewById(R.id.save).performClick();
        // Wait until exactly one suggestion is stored; only then is the success screen expected.
        AppRun.await(() -> server.store.suggests.size() == 1);
        Activity done = AppRun.next(fk);
        assertTrue(done instanceof FKSuccessActivity);
        Store.Suggest suggest = server.store.suggests.get(0);
        assertEquals(alice.id, suggest.userId);
        assertEquals("消息有时收不到", suggest.detail);
        assertEquals("2", suggest.typeId);

        // the service answers; the record shows it
        suggest.state = "1";
        suggest.handleResult = "已修复";
        suggest.handleTime = System.currentTimeMillis();
        help.findViewById(R.id.text_right).performClick();
        Activity fk2 = AppRun.follow(help);
        fk2.findViewById(R.id.text_right).performClick();
        Activity records = AppRun.follow(fk2);
        final ListView list = ((PullToRefreshListView) records.findViewById(R.id.recode_refresh_listview)).getRefreshableView();
        // the first row under the pull-down header
        AppRun.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        AppRun.idle(100);
        assertTrue(AppRun.texts(records).contains("消息有时收不到"));
        list.performItemClick(list.getChildAt(1), 1, 0);
        Activity info = AppRun.follow(records);
        assertTrue(AppRun.texts(info).contains("已修复"));
    }
}
