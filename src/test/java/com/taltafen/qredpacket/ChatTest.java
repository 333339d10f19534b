package com.taltafen.qredpacket;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.taltafen.backend.Backend;
import com.taltafen.backend.Store;
import com.taltafen.haihai.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.rongcloud.im.ui.activity.ConversationActivity;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    private Store.User alice;
    private Store.User bob;

    @Before
    public void server() {
        Backend backend = AppRun.freshServer();
        alice = AppRun.account("13800000001", "secret1", "Alice", "alice01");
        bob = AppRun.account("13800000002", "secret2", "Bob", "bob01");
        backend.store.befriend(alice.id, bob.id);
    }

    @Test
    public void explore() {
        Activity home = AppRun.signIn("13800000001", "secret1");
        AppRun.idle(500);
        RongIMClient.deliverMessage(alice.id, Conversation.ConversationType.PRIVATE, bob.id, bob.id, TextMessage.obtain("hi alice"));
        AppRun.idle(100);
        System.out.println("HOME TEXTS " + AppRun.texts(home));
        ListView list = (ListView) home.findViewById(R.id.rc_list);
        System.out.println("count " + list.getCount() + " children " + list.getChildCount());
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity chat = AppRun.follow(home);
        AppRun.idle(500);
        System.out.println("CHAT " + chat + " " + AppRun.texts(chat));
    }
}
