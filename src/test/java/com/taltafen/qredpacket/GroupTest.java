package com.taltafen.qredpacket;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ListView;

import com.taltafen.backend.Backend;
import com.taltafen.backend.Store;
import com.taltafen.haihai.R;

import cn.rongcloud.im.ui.activity.ConversationActivity;
import cn.rongcloud.im.ui.activity.GroupListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J62-J68: creating, listing, finding and joining groups, their settings. */
@RunWith(RobolectricTestRunner.class)
public class GroupTest {

    Backend server;
    Store.User owner;
    Store.User manager;
    Store.User member;
    Store.Group group;

    @Before
    public void server() {
        server = AppRun.freshServer();
        owner = AppRun.account("13800000001", "secret1", "Alice", "alice01");
        manager = AppRun.account("13800000002", "secret2", "Bob", "bob0002");
        member = AppRun.account("13800000003", "secret3", "Carol", "carol03");
        server.store.befriend(owner.id, manager.id);
        server.store.befriend(owner.id, member.id);
        group = server.store.addGroup("周末爬山", owner.id);
        server.store.join(group, manager.id).role = 2;
        server.store.join(group, member.id);
    }

    @Test
    public void ownerOpensGroupSettingsFromTheGroupChat() {
        Activity home = AppRun.signIn("13800000001", "secret1");
        Activity chat = AppRun.groupChat(home, "周末爬山");
        GroupInfoActivity info = (GroupInfoActivity) AppRun.groupMenu(chat, 0);
        AppRun.await(() -> AppRun.texts(info).contains("周末爬山"));
        AppRun.await(() -> AppRun.texts(info).contains("共1人"));
    }
}
