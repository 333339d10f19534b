/*
 * Filters the user's groups as the search text changes and shows the matches through a
 * GroupListAdapter. initView reads the mode flags, wires the back button and the text watcher and,
 * in card mode, starts loading the card's target. initData loads every group once and then sets
 * the search text, which runs the first search. Each search rebuilds the adapter from allGroups,
 * filterString and whatever target has loaded by then. The target load and the group load both
 * finish asynchronously, in no fixed order.
 */
package com.taltafen.qredpacket;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.UserInfoEngine3;
import cn.rongcloud.im.db.Friend;
import cn.rongcloud.im.db.Groups;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.adapter.GroupListAdapter;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.util.ActivityController;
import com.taltafen.qredpacket.util.query.TextSearcher;

import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * "More groups" of the contact search: every group of mine whose name or id contains the filter.
 * With the extras of SearchMoreFriendsActivity a tap forwards ("forwardMsg"), shares ("shareMsg")
 * or sends a business card ("businessCard" + isSingle/userId/groupId/reverse/isNotFriend);
 * otherwise it opens the group chat. The rows and taps are GroupListAdapter's.
 */
public class SearchMoreGroupActivity extends KTBaseActivity {

    /**
     * Filled once by initData and never cleared. showResult filters it again on every text change.
     */
    private final List<Groups> allGroups = new ArrayList<>();
    /**
     * Starts empty and is replaced by the "filterString" extra when one is given. After that it
     * tracks the edit text, so it is never null, which the equals and contains calls in showResult
     * rely on.
     */
    private String filterString = "";
    private EditText searchEdit;
    private ListView groupListView;
    private TextView noResultView;
    private View resultLayout;
    private boolean forwardMsg;
    private boolean businessCard;
    private boolean shareMsg;
    private boolean isSingle;
    /**
     * Set later by loadCardTarget's callbacks and null until then, as is targetGroup. Each adapter
     * takes the values current when it is built, so the next keystroke after a late load picks the
     * target up.
     */
    private Friend targetFriend;
    private Groups targetGroup;

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_more_group);
    }

    @Override
    public void initView() {
        setHeadVisibility(View.GONE);
        // finishAll after a card is sent closes this screen too
        ActivityController.addActivity(this);
        forwardMsg = getIntent().getBooleanExtra("forwardMsg", false);
        businessCard = getIntent().getBooleanExtra("businessCard", false);
        shareMsg = getIntent().getBooleanExtra("shareMsg", false);
        if (getIntent().getStringExtra("filterString") != null) {
            filterString = getIntent().getStringExtra("filterString");
        }
        searchEdit = findViewById(R.id.ac_et_search);
        groupListView = findViewById(R.id.ac_lv_group_list_detail_info);
        noResultView = findViewById(R.id.ac_tv_search_no_results);
        resultLayout = findViewById(R.id.ac_ll_group_list_result);
        findViewById(R.id.ac_iv_press_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including the setText in initData, rebuilds the result list.
                filterString = s.toString();
                showResult();
            }
        });
        // Only card mode needs a target. In the other modes both targets stay null.
        if (businessCard) {
            loadCardTarget();
        }
    }

    @Override
    public void initData() {
        SealUserInfoManager.getInstance().getGroups(new SealUserInfoManager.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                // A null result leaves allGroups empty, so any non-empty filter shows the
                // no-result text.
                if (o != null) {
                    allGroups.addAll((List<Groups>) o);
                }
                // setting the text runs the search once the groups are in
                searchEdit.setText(filterString);
            }

            @Override
            public void onError(String errString) {
            }
        });
    }

    private void loadCardTarget() {
        // True means the card goes to the user named by "userId"; false means it goes to the group
        // named by "groupId".
        isSingle = getIntent().getBooleanExtra("isSingle", false);
        if (!isSingle) {
            SealUserInfoManager.getInstance().getGroupsByID(getIntent().getStringExtra("groupId"), new SealUserInfoManager.ResultCallback() {
                @Override
                public void onSuccess(Object o) {
                    if (o != null) {
                        targetGroup = (Groups) o;
                    } else {
                        showToast("群信息异常");
                        finish();
                    }
                }

                @Override
                public void onError(String errString) {
                }
            });
        } else if (getIntent().getBooleanExtra("isNotFriend", false)) {
            // A user who is not a friend is looked up through UserInfoEngine3. The listener is set
            // before startEngine so the result has somewhere to go.
            UserInfoEngine3.getInstance(mContext).setListener(new UserInfoEngine3.UserInfoListener() {
                @Override
                public void onResult(UserInfo result) {
                    // A null result leaves targetFriend null, and the screen stays open, unlike in
                    // the friend branch.
                    if (result != null) {
                        Friend friend = new Friend(result.getUserId(), result.getName(), result.getPortraitUri());
                        // The display name is copied from the name because the card dialogs show
                        // getDisplayName.
                        friend.setDisplayName(result.getName());
                        targetFriend = friend;
                    }
                }
            });
            UserInfoEngine3.getInstance(mContext).startEngine(getIntent().getStringExtra("userId"));
        } else {
            // For a friend, a missing or failed lookup closes the screen with a toast.
            SealUserInfoManager.getInstance().getFriendByID(getIntent().getStringExtra("userId"), new SealUserInfoManager.ResultCallback() {
                @Override
                public void onSuccess(Object o) {
                    if (o != null) {
                        targetFriend = (Friend) o;
                    } else {
                        showToast("好友信息异常");
                        finish();
                    }
                }

                @Override
                public void onError(String errString) {
                    showToast("好友信息异常");
                    finish();
                }
            });
        }
    }

    private void showResult() {
        List<Groups> result = new ArrayList<>();
        // An empty filter, or one containing an apostrophe, skips matching and gives an empty
        // result.
        if (!filterString.equals("") && !filterString.contains("'")) {
            for (Groups group : allGroups) {
                // A group matches when either its name or its id contains the filter. For example,
                // filter "12" matches a group whose id contains "12" even if its name does not.
                if (TextSearcher.contains(false, group.getName(), filterString)
                        || TextSearcher.contains(false, group.getGroupsId(), filterString)) {
                    result.add(group);
                }
            }
        }
        if (result.size() > 0) {
            resultLayout.setVisibility(View.VISIBLE);
            groupListView.setVisibility(View.VISIBLE);
            noResultView.setVisibility(View.GONE);
            // A new adapter is built on every search, so it carries the targets loaded so far and
            // the screen's intent for its extras.
            groupListView.setAdapter(new GroupListAdapter(mContext, result, forwardMsg, businessCard, shareMsg,
                    targetFriend, targetGroup, isSingle, getIntent()));
        } else {
            resultLayout.setVisibility(View.GONE);
            groupListView.setVisibility(View.GONE);
            // A cleared field hides everything, leaving a blank screen. A filter such as "ab'c"
            // shows the no-result text with "ab'c" between the prefix and suffix strings.
            if (filterString.equals("")) {
                noResultView.setVisibility(View.GONE);
            } else {
                noResultView.setVisibility(View.VISIBLE);
                noResultView.setText(getString(R.string.ac_search_no_result_pre) + filterString
                        + getString(R.string.ac_search_no_result_suffix));
            }
        }
    }
}
