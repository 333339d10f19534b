/*
 * Builds the contacts tab: onCreateView inflates the layout, initViews wires each entry row to the
 * screen it opens and puts a FriendFragment into the child container, and initData registers
 * broadcast listeners and starts request 10087 through AsyncTaskManager. That request runs
 * doInBackground off the main thread to fetch the logged-in user's profile. onSuccess then either
 * pushes the name and portrait into RongIM's user cache or, on code 99, logs the user out. The
 * CHANGEINFO broadcast repeats the fetch and update_red_dot shows the red dots; onDestroy removes
 * both actions along with update_friend.
 */
package com.taltafen.qredpacket.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.server.SealAction;
import cn.rongcloud.im.server.broadcast.BroadcastManager;
import cn.rongcloud.im.server.network.async.AsyncTaskManager;
import cn.rongcloud.im.server.network.async.OnDataListener;
import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.response.GetUserInfoByIdResponse;
import cn.rongcloud.im.ui.activity.GroupListActivity;
import cn.rongcloud.im.ui.activity.NewFriendListActivity;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.AccountManageActivity;
import com.taltafen.qredpacket.AddContactsActivity;
import com.taltafen.qredpacket.CreateGroupActivity;
import com.taltafen.qredpacket.LoginActivity;
import com.taltafen.qredpacket.SearchContactsActivity;
import com.taltafen.qredpacket.WGYZHomeItemActivity;
import com.taltafen.qredpacket.base.KTApplication;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.util.ActivityUtil;
import com.taltafen.qredpacket.util.AppManager;
import com.taltafen.qredpacket.util.SharePreferenceManager;
import com.taltafen.qredpacket.view.CircularImageView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

public class ContactsFragment extends Fragment implements View.OnClickListener, OnDataListener {
    RelativeLayout searchTitle, phoneBookLayout, myGroupLayout, verifyLayout, createGroupLayout;
    CircularImageView  photoImage;
    ImageView addFriendButton;
    TextView allFriendNumber;

    Activity activity;
    ImageButton searchButton;

    FragmentManager fragmentManager;

    private FriendFragment friendFragment;
    /**
     * Marked for ButterKnife, but initViews also assigns it with findViewById, so it is set even
     * without a binding pass.
     */
    @BindView(R.id.friend_verification_num)TextView friend_verification_num;

    /**
     * 融云 API
     */
    public AsyncTaskManager asyncTaskManager;
    /**
     * Used inside doInBackground, so it must be assigned before request 10087 is issued.
     */
    protected SealAction sealAction;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for onClick, where the AddContactsActivity intent uses it as context instead of
        // getActivity().
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_address, parent, false);
        initViews(view);
        initData();
        SealUserInfoManager.getInstance().getNewGroups(null);
        return view;
    }


    private void initData() {
        BroadcastManager.getInstance(getActivity()).addAction("CHANGEINFO", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The receiver is registered before asyncTaskManager is assigned below; the null
                // check skips a CHANGEINFO broadcast that arrives before then. Each broadcast
                // repeats the same profile fetch.
                if (asyncTaskManager != null) {
                    asyncTaskManager.request(10087, true, ContactsFragment.this);
                }
            }
        });
        asyncTaskManager = AsyncTaskManager.getInstance(KTApplication.getInstance());
        // Must come before the request on the next lines, because doInBackground calls sealAction
        // on the worker thread.
        sealAction = new SealAction(getActivity());
        if (asyncTaskManager != null) {
            asyncTaskManager.request(10087, true, this);
        }
        registerRedDotReceiver();
    }
    private void initViews(View view) {
        photoImage= view.findViewById(R.id.photo_img);
        searchTitle = view.findViewById(R.id.search_title);
        searchButton = view.findViewById(R.id.search_btn);
        verifyLayout = view.findViewById(R.id.verify_ll);
        myGroupLayout = view.findViewById(R.id.my_group_layout);
        phoneBookLayout = view.findViewById(R.id.phone_book_layout);
        createGroupLayout = view.findViewById(R.id.create_group_layuout);
        addFriendButton = view.findViewById(R.id.ib_goToAddFriend);
        friend_verification_num = view.findViewById(R.id.friend_verification_num);
        // Looked up in the host activity's layout, not in the fragment view, so the activity must
        // contain all_friend_number; the red-dot code below calls setVisibility on it without a
        // null check.
        allFriendNumber = getActivity().findViewById(R.id.all_friend_number);
        // showred is an application-wide flag: it keeps the red dots visible when this view is
        // rebuilt, and the verify_ll click clears it.
        if (KTApplication.showred){
            friend_verification_num.setVisibility(View.VISIBLE);
            allFriendNumber.setVisibility(View.VISIBLE);
        }
        // Only a positive cached count is passed on; zero or a negative count leaves the badge as
        // set above.
        int newCount = SharePreferenceManager.getCachedNewFriendNum();
        if (newCount > 0) {
            setNewFriendNum(newCount);
        }
        verifyLayout.setOnClickListener(this);
        myGroupLayout.setOnClickListener(this);
        phoneBookLayout.setOnClickListener(this);
        createGroupLayout.setOnClickListener(this);
        addFriendButton.setOnClickListener(this);
        searchTitle.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        photoImage.setOnClickListener(this);
        fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Keeps the same FriendFragment instance when the view is created again. It is still added
        // to the child manager then, which puts its view into the new layout by itself.
        if (friendFragment == null) {
            friendFragment = new FriendFragment();
        }
        if (!friendFragment.isAdded()) {
            transaction.add(R.id.content, friendFragment);
        }
        transaction.commit();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // The three removals share one try block, so an IllegalArgumentException from one
            // skips the removals after it; the exception is only printed.
            BroadcastManager.getInstance(getActivity()).destroy("update_friend");
            BroadcastManager.getInstance(getActivity()).destroy("update_red_dot");
            BroadcastManager.getInstance(getActivity()).destroy("CHANGEINFO");
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // One Intent is reused by the cases that call setClass; the other cases build their own.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.photo_img:
                ActivityUtil.switchTo(getActivity(), AccountManageActivity.class);
                break;
            case R.id.ib_goToAddFriend:
                intent.setClass(activity, AddContactsActivity.class);
                startActivity(intent);
                break;
            case R.id.search_btn:
                intent.setClass(getActivity(), SearchContactsActivity.class);
                startActivity(intent);
                break;
            case R.id.search_title:
                intent.setClass(getActivity(), SearchContactsActivity.class);
                startActivity(intent);
                break;
            case R.id.verify_ll:
                // Hides both red dots and clears the shared flag before opening the new-friend
                // list, so a rebuilt view does not show them again.
                friend_verification_num.setVisibility(View.GONE);
                allFriendNumber.setVisibility(View.GONE);
                KTApplication.showred = false;
                startActivityForResult(new Intent(getActivity(), NewFriendListActivity.class), 20);
                break;

            case R.id.my_group_layout:
                startActivity(new Intent(getActivity(), GroupListActivity.class));
                break;
            case R.id.phone_book_layout:
                intent.setClass(getActivity(), WGYZHomeItemActivity.class);
                intent.putExtra("FRAGMENT_TYPE", 1);
                startActivity(intent);
                break;
            case R.id.create_group_layuout:
                startActivity(new Intent(getActivity(), CreateGroupActivity.class));
                break;
        }
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
    public void setNewFriendNum(int newCount) {
    }
    private void registerRedDotReceiver() {
        BroadcastManager.getInstance(getActivity()).addAction("update_red_dot", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Any broadcast with a non-empty action shows both dots; it leaves
                // KTApplication.showred unchanged.
                if (!TextUtils.isEmpty(intent.getAction())) {
                    friend_verification_num.setVisibility(View.VISIBLE);
                    allFriendNumber.setVisibility(View.VISIBLE);
                }
            }
        });
    }
    private void logout() {
        // Writes the logged-out state into the "config" preferences first: exit set to true, login
        // token and id emptied, getAllUserInfoState reset to 0. commit() writes synchronously, so
        // the values are on disk before the login screen starts.
        SharedPreferences sp = getActivity().getSharedPreferences("config", getActivity().MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("exit", true);
        editor.putString("loginToken", "");
        editor.putString("loginid", "");
        editor.putInt("getAllUserInfoState", 0);
        editor.commit();
        // Then closes the local user database, logs out of RongIM and drops the cached user before
        // finishing every tracked activity and opening LoginActivity.
        SealUserInfoManager.getInstance().closeDB();
        RongIM.getInstance().logout();
        UserCahe.getInstance().getUser();
        UserCahe.getInstance().setUser(null);
        AppManager.getAppManager().finishAllActivity();
        Intent intent = new Intent();
        intent.setClass(getActivity(), LoginActivity.class);
        startActivity(intent);
        getActivity().finish();


    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        // Runs off the main thread for AsyncTaskManager. Only 10087 is handled, and any other code
        // yields null, which onSuccess ignores. It needs a cached user, since getUser() is
        // dereferenced directly.
        switch (requestCode) {
            case 10087:
                return sealAction.getUserInfoById(UserCahe.getInstance().getUser().getU_id());
        }
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // A null result, such as the one from an unknown request code, is dropped.
        if (result != null) {
            switch (requestCode) {
                case 10087:
                    GetUserInfoByIdResponse response = (GetUserInfoByIdResponse) result;
                    // Code 200 replaces RongIM's cached UserInfo with the returned id, nickname
                    // and portrait; 99 triggers a full logout; other codes are ignored.
                    if (response.getCode() == 200) {
                        String name = response.getResult().getNickname();
                        String portraitUri = response.getResult().getPortraitUri();
                        UserInfo userInfo = new UserInfo(response.getResult().getId(), name, Uri.parse(portraitUri));
                        RongIM.getInstance().refreshUserInfoCache(userInfo);
                    } else if (response.getCode() == 99) {
                        logout();
                    }
                    break;
            }
        }
    }

    /**
     * Failed requests are dropped: no retry, no message, and the profile cache stays as it was.
     */
    @Override
    public void onFailure(int requestCode, int state, Object result) {

    }
}
