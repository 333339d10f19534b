/*
 * Shows the user's friends as an expandable list grouped by friend group, with a friend-count
 * label above it. onCreateView looks up the views, installs an empty adapter and the list
 * listeners, starts a first load and then registers receivers. Later reloads come from the
 * "update_friend" and "friend_group_update" local broadcasts, or from a connectivity change while
 * a network is active. Each load makes two requests: one fills the count label, and the other
 * fetches grouped friendships, turns them into Friend objects and passes the groups to
 * updateFriendList. The list listeners index into friendGroups by position, so that field has to
 * hold the same list the adapter is showing.
 */
package com.taltafen.qredpacket.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.db.Friend;
import cn.rongcloud.im.server.SealAction;
import cn.rongcloud.im.server.broadcast.BroadcastManager;
import cn.rongcloud.im.server.network.async.AsyncTaskManager;
import cn.rongcloud.im.server.network.async.OnDataListener;
import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.pinyin.CharacterParser;
import cn.rongcloud.im.server.pinyin.PinyinComparator;
import cn.rongcloud.im.server.pinyin.SideBar;
import cn.rongcloud.im.server.response.FriendshipAllBygroupResponse;
import cn.rongcloud.im.ui.activity.GroupListActivity;
import cn.rongcloud.im.ui.activity.PublicServiceActivity;
import cn.rongcloud.im.ui.adapter.FriendListAdapterNew;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.FriendInfoActivity;
import com.taltafen.qredpacket.Mode.FriendshipAllBygroupBean;
import com.taltafen.qredpacket.view.CustomExpandableListView;

import io.rong.imkit.RongIM;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Fragment holding the grouped friend list; as a click listener it sends three row ids to the
 * group list, the public service list or a private chat.
 */
public class FriendFragment extends Fragment implements View.OnClickListener{

    /**
     * Expandable list whose group rows are friend groups and whose child rows are the Friend
     * entries of each group.
     */
    private CustomExpandableListView listView;
    private FriendListAdapterNew friendAdapter;
    private TextView allFriendsView;
    private TextView showNoFriendView;
    private String targetId;
    private String targetName;
    /**
     * Letter index bar paired with groupDialogView; updateFriendList keeps it hidden.
     */
    private SideBar sideBar;
    private TextView groupDialogView;
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    private ScrollView scrollView;

    /**
     * Current groups shown by the adapter; updateFriendList replaces it, and the child and group
     * click listeners read it by position.
     */
    private List<FriendshipAllBygroupBean> friendGroups;
    /**
     * Connectivity receiver registered on the host activity in registerReceivers and unregistered
     * in onDestroy.
     */
    ConnectivityReceiver networkReceiver;

    /**
     * Keeps characters 0-9 (the date) and 11-15 (hours and minutes), joined by a space, and parses
     * them in the default time zone, so seconds and anything after index 15 are dropped and the
     * result is whole minutes in epoch milliseconds; a string shorter than 16 characters makes
     * substring throw.
     */
    private long parseTime(String time) {

        String formatTime = time.substring(0, 10) + " " + time.substring(11, 16);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date dt = null;
        try {
            dt = sdf.parse(formatTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dt.getTime();
    }

    /**
     * Creates the empty group list and its adapter before any data arrives, so the list view has
     * an adapter and the click listeners have a list to index.
     */
    private void initListeners() {
        friendGroups = new ArrayList<>();
        friendAdapter = new FriendListAdapterNew(getActivity(), friendGroups);

        listView.setAdapter(friendAdapter);
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Looks up the tapped Friend by group and child position and opens its info
                // screen; returning true marks the click as handled.
                Friend friend = friendGroups.get(groupPosition).getFriendlist().get(childPosition);
                openFriendInfo(friend);
                return true;
            }
        });
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Flips the group's close flag and asks the adapter to redraw; returning false
                // lets the list view still run its default expand or collapse.
                if (friendGroups.get(groupPosition).isClose()) {
                    friendGroups.get(groupPosition).setClose(false);
                } else {
                    friendGroups.get(groupPosition).setClose(true);
                }
                friendAdapter.updateListView(friendGroups);
                return false;
            }
        });
        listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Collapses every other group, so expanding one group leaves at most that group
                // open.
                int groupCount = listView.getExpandableListAdapter().getGroupCount();
                for (int i = 0; i < groupCount; i++) {
                    if (i != groupPosition)
                        listView.collapseGroup(i);
                }
            }
        });
        characterParser = CharacterParser.getInstance();
        pinyinComparator = PinyinComparator.getInstance();
    }

    /**
     * Finds the views by id; the side bar gets groupDialogView as the view it shows letters in.
     */
    private void initViews(View rootView) {
        scrollView = rootView.findViewById(R.id.scrollview);
        listView = rootView.findViewById(R.id.listview);
        allFriendsView = rootView.findViewById(R.id.all_tv);
        showNoFriendView = rootView.findViewById(R.id.show_no_friend);
        sideBar = rootView.findViewById(R.id.sidrbar);
        groupDialogView = rootView.findViewById(R.id.group_dialog);
        sideBar.setTextView(groupDialogView);

        LayoutInflater.from(getActivity());
        // The no-friends message starts hidden, and updateFriendList hides it again on every load.
        showNoFriendView.setVisibility(View.GONE);
    }

    /**
     * Opens FriendInfoActivity with "addFriend" set to true and "targetId" set to the friend's
     * user id.
     */
    private void openFriendInfo(Friend friend) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), FriendInfoActivity.class);
        intent.putExtra("addFriend", true);
        intent.putExtra("targetId", friend.getUserId());
        startActivity(intent);
    }

    /**
     * If the old list had entries, it is cleared and the existing adapter is pointed at the new
     * list. Otherwise a new adapter is built and set. On the first load the initial list is empty,
     * so a fresh adapter is created; a later load while 3 groups are shown clears them and calls
     * updateListView instead. Either way the list is shown and the side bar hidden.
     */
    private void updateFriendList(List<FriendshipAllBygroupBean> newFriendGroups) {

        boolean reloadData = false;
        if (friendGroups != null && friendGroups.size() > 0) {
            friendGroups.clear();
            reloadData = true;
        }
        this.friendGroups = newFriendGroups;
        showNoFriendView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        if (reloadData) {
            sideBar.setVisibility(View.GONE);
            friendAdapter.updateListView(friendGroups);
        } else {
            sideBar.setVisibility(View.GONE);
            friendAdapter = new FriendListAdapterNew(getActivity(), friendGroups);
            listView.setAdapter(friendAdapter);
        }
    }

    /**
     * Registers the local broadcast actions by name, which onDestroy removes by the same names,
     * and then the system connectivity receiver.
     */
    private void registerReceivers() {
        BroadcastManager.getInstance(getActivity()).addAction("update_friend", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loadFriendList();
            }
        });

        BroadcastManager.getInstance(getActivity()).addAction("CHANGEINFO", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
            }
        });

        BroadcastManager.getInstance(getActivity()).addAction("friend_group_update", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loadFriendList();
            }
        });
        networkReceiver = new ConnectivityReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered on the activity rather than the fragment, so onDestroy has to unregister it
        // through getActivity.
        getActivity().registerReceiver(networkReceiver, filter);
    }

    /**
     * Starts two independent requests whose results may arrive in either order: the new-friends
     * list only sets the count label, while the grouped request replaces the list contents.
     */
    private void loadFriendList() {
        SealUserInfoManager.getInstance().getNewFriends(new SealUserInfoManager.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                List<Friend> listFriend = (List<Friend>) o;
                showFriendCount(listFriend);
            }

            public void showFriendCount(List<Friend> listFriend) {
                // A non-empty list sets the label to its size; an empty or null list hides the
                // label, and an error leaves it as it was.
                if (listFriend != null && listFriend.size() > 0) {
                    allFriendsView.setText("共" + listFriend.size() + "位好友");
                } else {
                    allFriendsView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(String s) {

            }
        });
        // The request code 123 comes back in onSuccess and onFailure; the background step calls
        // friendship_all_bygroup and its return value is the result passed to onSuccess.
        AsyncTaskManager.getInstance(getActivity()).request(123, new OnDataListener() {

            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                return new SealAction(getActivity()).friendship_all_bygroup();
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                if (result != null) {
                    FriendshipAllBygroupResponse response = (FriendshipAllBygroupResponse) result;
                    // A null result list skips the update and keeps the current groups on screen;
                    // a failure likewise leaves the list untouched.
                    if (response.getResult() != null && response.getResult().size() >= 0) {
                        List<FriendshipAllBygroupBean> grouplist = new ArrayList<>();
                        List<FriendshipAllBygroupResponse.ResultEntity> groups = response.getResult();
                        // Builds one bean per server group and adds it even if no friend passes
                        // the filter below, so empty groups still appear as headers.
                        for (FriendshipAllBygroupResponse.ResultEntity group : groups) {
                            FriendshipAllBygroupBean friendGroup = new FriendshipAllBygroupBean();
                            friendGroup.setGroupName(group.getGroupName());
                            List<FriendshipAllBygroupResponse.ResultEntity.Luser> luses = group.getL_user();
                            for (FriendshipAllBygroupResponse.ResultEntity.Luser use: luses) {
                              // Only entries whose status is "20" and that carry a user object
                              // become Friend rows.
                              if(use.getStatus().equals("20") && use.getUser() != null){
                                  // Fills the Friend from the user's id, nickname and portrait,
                                  // the display name, the status, the update time in milliseconds
                                  // from parseTime, the spellings of the nickname and display
                                  // name, the signature and the HhNo value.
                                  Friend friend = new Friend(use.getUser().getId(), use.getUser().getNickname(), Uri.parse(use.getUser().getPortraitUri())
                                          , use.getDisplayName(), null,null, use.getStatus() + "", parseTime(use.getUpdatedAt())
                                          , CharacterParser.getInstance().getSpelling(use.getUser().getNickname()), CharacterParser.getInstance().getSpelling(use.getDisplayName()), use.getSignature(), use.getUser().getHhNo());
                                  // When the server gave no portrait or an empty one, uses the
                                  // portrait SealUserInfoManager returns for this friend, if it
                                  // returns one.
                                  if ((friend.getPortraitUri() == null
                                          || TextUtils.isEmpty(friend.getPortraitUri().toString()))
                                          && (SealUserInfoManager.getInstance().getPortrait(friend) != null)) {
                                      friend.setPortraitUri(Uri.parse(SealUserInfoManager.getInstance().getPortrait(friend)));
                                  }
                                  friendGroup.getFriendlist().add(friend);
                              }
                            }
                            grouplist.add(friendGroup);
                        }
                        updateFriendList(grouplist);
                    }
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {

            }
        });
    }

    @Override
    public void onClick(View v) {

        // Switches on the tapped view's id; ids other than the three cases are ignored.
        switch (v.getId()) {
            case R.id.re_chatroom:
                startActivity(new Intent(getActivity(), GroupListActivity.class));

                break;
            case R.id.publicservice:
                startActivity(new Intent(getActivity(), PublicServiceActivity.class));

                break;
            case R.id.contact_me_item:
                RongIM.getInstance().startPrivateChat(getActivity(), targetId, targetName);

                break;

            default:
                break;

        }


    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_friend, container, false);

        // Views must be found before initListeners sets the adapter on listView, and the adapter
        // and list must exist before loadFriendList delivers results.
        initViews(rootView);
        initListeners();
        loadFriendList();
        registerReceivers();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the three local actions registered in registerReceivers, using the same names.
        BroadcastManager.getInstance(getActivity()).destroy("update_friend");
        BroadcastManager.getInstance(getActivity()).destroy("CHANGEINFO");
        BroadcastManager.getInstance(getActivity()).destroy("friend_group_update");
        getActivity().unregisterReceiver(networkReceiver);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hides the letter popup whenever the fragment's visibility hint changes; the null check
        // covers calls made before initViews has run.
        if (groupDialogView != null)
            groupDialogView.setVisibility(View.INVISIBLE);
    }

    /**
     * Reloads the friend list on a connectivity change, but only while an active network exists.
     */
    private class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                if (activeNetwork != null) {
                    loadFriendList();
                }
            }
        }
    }
}
