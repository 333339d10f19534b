/*
 * Signs in as the first account, waits for the contact list, opens the search screen and types a
 * keyword, then checks which friends and groups it lists and where a tap leads. server() builds
 * the data the keywords hit: four friends whose names contain Bob, and two groups owned by the
 * second account, only one of which the signed-in user joins.
 */
package com.taltafen.qredpacket;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.taltafen.backend.Backend;
import com.taltafen.backend.Store;
import com.taltafen.haihai.R;

import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.db.Groups;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Searching my own friends and groups. */
@RunWith(RobolectricTestRunner.class)
public class SearchContactsTest {

    private Backend server;
    private Store.User alice;
    private Store.User bob;
    private Store.Group team;

    @Before
    public void server() {
        server = AppRun.freshServer();
        alice = AppRun.account("13800000001", "secret1", "Alice", "alice01");
        bob = AppRun.account("13800000002", "secret2", "Bob", "bob0002");
        server.store.befriend(alice.id, bob.id);
        // Three more friends, Bobby1 to Bobby3, so searching Bob matches four friends, one more
        // than the screen lists before its more row.
        for (int i = 1; i <= 3; i++) {
            Store.User other = AppRun.account("1380000010" + i, "secret", "Bobby" + i, "bobby0" + i);
            server.store.befriend(alice.id, other.id);
        }
        team = server.store.addGroup("Bob的群", bob.id);
        server.store.join(team, alice.id);
        // The signed-in user is not a member of this group, so although its name contains Bob it
        // must not be found.
        server.store.addGroup("别人的Bob群", bob.id);
    }

    private Activity search(String keyword) {
        Activity home = AppRun.signIn("13800000001", "secret1");
        home.findViewById(R.id.actionbar_contact_layout).performClick();
        AppRun.idle(100);
        final android.widget.ExpandableListView friends = home.findViewById(R.id.listview);
        // Waits until the list's first section holds all four friends, so the data is on the
        // device before the search screen opens.
        AppRun.await(() -> friends.getExpandableListAdapter() != null && friends.getExpandableListAdapter().getGroupCount() > 0
                && friends.getExpandableListAdapter().getChildrenCount(0) == 4);
        home.findViewById(R.id.search_title).performClick();
        Activity search = AppRun.follow(home);
        assertTrue(search instanceof SearchContactsActivity);
        // the screen reads my friends and groups from this device's store first; a user types after that
        final boolean[] loaded = {false};
        SealUserInfoManager.getInstance().getGroups(new SealUserInfoManager.ResultCallback<List<Groups>>() {
            @Override
            public void onSuccess(List<Groups> groups) {
                loaded[0] = true;
            }

            @Override
            public void onError(String errString) {
            }
        });
        // The flag sits in a one-element array so the anonymous callback can set it; the keyword
        // is typed only after it flips, so filtering runs over loaded friends and groups.
        AppRun.await(() -> loaded[0]);
        ((TextView) search.findViewById(R.id.ac_et_search)).setText(keyword);
        return search;
    }

    @Test
    public void myFriendsAndGroupsAreFoundAndOpenTheirChats() {
        final Activity search = search("Bob");
        final ListView friends = search.findViewById(R.id.ac_lv_filtered_friends_list);
        final ListView groups = search.findViewById(R.id.ac_lv_filtered_groups_list);
        // Waits until both adapters have filled: three friend rows and the one joined group.
        AppRun.await(() -> friends.getAdapter() != null && friends.getAdapter().getCount() == 3
                && groups.getAdapter() != null && groups.getAdapter().getCount() == 1);
        // four friends match: three show, the rest behind "more"
        assertEquals(View.VISIBLE, search.findViewById(R.id.ac_ll_more_friends).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.ac_ll_more_groups).getVisibility());
        assertTrue(AppRun.texts(search).contains("Bob的群"));

        // Tapping the group starts a chat whose intent data carries the group's id.
        groups.performItemClick(groups.getChildAt(0), 0, 0);
        Intent chat = shadowOf(search).getNextStartedActivity();
        assertTrue(chat.getData().toString().contains(team.id));

        // The more row opens the full friend list, where every match shows, Bobby3 and Bob
        // included.
        search.findViewById(R.id.ac_ll_more_friends).performClick();
        final Activity more = AppRun.follow(search);
        assertTrue(more instanceof SearchMoreFriendsActivity);
        AppRun.await(() -> AppRun.texts(more).contains("Bobby3"));
        assertTrue(AppRun.texts(more).contains("Bob"));
    }

    @Test
    public void nothingFoundSaysSo() {
        final Activity search = search("zzz");
        final TextView none = search.findViewById(R.id.ac_tv_search_no_results);
        // With no match the no-results text shows and the friend section stays hidden.
        AppRun.await(() -> none.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, search.findViewById(R.id.ac_ll_filtered_friend_list).getVisibility());
    }

    @Test
    public void moreThanThreeGroupsOpenTheFullGroupList() {
        for (int i = 1; i <= 3; i++) {
            // Together with the first group, four joined groups now contain Bob的群, while the
            // unjoined group's name does not; so the more row appears and the full list holds
            // four.
            server.store.join(server.store.addGroup("Bob的群" + i, bob.id), alice.id);
        }
        final Activity search = search("Bob的群");
        final View moreGroups = search.findViewById(R.id.ac_ll_more_groups);
        AppRun.await(() -> moreGroups.getVisibility() == View.VISIBLE);
        moreGroups.performClick();
        final Activity more = AppRun.follow(search);
        assertTrue(more instanceof SearchMoreGroupActivity);
        final ListView list = more.findViewById(R.id.ac_lv_group_list_detail_info);
        AppRun.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4 && list.getChildCount() > 0);
        // Tapping the first row opens a group chat, as the started intent's data shows.
        list.getChildAt(0).performClick();
        assertTrue(shadowOf(more).getNextStartedActivity().getData().toString().contains("conversation/group"));
    }
}
