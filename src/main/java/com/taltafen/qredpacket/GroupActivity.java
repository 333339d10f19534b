/*
 * Shows the user's groups through a GroupListAdapter, which receives the mode selected by the
 * intent's exact flag value (1 forward, 2 business card, 4 share) along with the target group or
 * user. initView shows a loading dialog and loads the groups asynchronously. In card mode it
 * chains a second lookup for the target group or user before calling setupAdapter, while other
 * modes call setupAdapter at once. setupAdapter closes the loading dialog and builds the adapter
 * from the shared fields, so it has to run after the lookup has filled them.
 */
package com.taltafen.qredpacket;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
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
import com.taltafen.qredpacket.util.DialogCreator;
import com.taltafen.qredpacket.util.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupActivity extends KTBaseActivity {
    private ImageButton returnButton;
    private TextView titleLeftView;
    public Button commitButton;

    private TextView titleTv;
    private ListView groupListView;
    private GroupListAdapter adapter;
    /**
     * The mode flags are set in setupAdapter, and businessCardMode is also set earlier in the
     * groups callback.
     */
    private boolean forwardMode = false;
    private boolean businessCardMode = false;
    private boolean shareMode = false;
    /**
     * These are read from the intent only in card mode; in other modes they keep their defaults
     * (false or null) when they reach the adapter.
     */
    boolean isSingle,reverse,isNotFriend;
    String targetUserId, groupId,appKey;
    Friend targetFriend;
    Groups group;
    /**
     * Shared list filled once by the getGroups callback and passed to setupAdapter on every path.
     */
    List<Groups> groups = new ArrayList<Groups>();

    /**
     * Dismisses the given loading dialog before anything else, then sets the mode flags from the
     * intent and passes the current targetFriend, group and isSingle to the new adapter. Those
     * fields must be set before this call, which is why the card lookups call it only from their
     * success paths.
     */
    public void setupAdapter(List<Groups> groups, Dialog loadingDialog) {
        loadingDialog.dismiss();

        // Exact comparison, so only a flag of exactly 1, 2 or 4 turns on a mode.
        if (getIntent().getFlags() == 1){
            forwardMode = true;
        }
        if (getIntent().getFlags() == 2){
            businessCardMode = true;
        }
        if (getIntent().getFlags() == 4){
            shareMode = true;
        }
        adapter = new GroupListAdapter(mContext,groups, forwardMode,businessCardMode,shareMode,targetFriend, group, isSingle, getIntent());
        groupListView.setAdapter(adapter);
    }
    /**
     * Binds the title bar views; the return button finishes this activity, parts whose flag is
     * false keep their layout visibility, and the title text is always set.
     */
    public  void initTitleBar(boolean isShowLeftBtn, boolean isShowLeftTv,String leftTvText,String TitleText,boolean isShowRightBtn,String rightBtnText) {
        returnButton =  findViewById(R.id.return_btn);
        titleLeftView =  findViewById(R.id.jmui_title_left);
        titleTv =  findViewById(R.id.jmui_title_tv);
        commitButton =  findViewById(R.id.jmui_commit_btn);
        if (isShowLeftBtn){
            returnButton.setVisibility(View.VISIBLE);
            returnButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
        if (isShowLeftTv){
            titleLeftView.setVisibility(View.VISIBLE);
            titleLeftView.setText(leftTvText);
        }
        titleTv.setText(TitleText);
        if (isShowRightBtn){
            commitButton.setVisibility(View.VISIBLE);
            commitButton.setText(rightBtnText);
        }

    }
    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public void initView() {
        StatusBarUtils.setWindowStatusBarColor(mContext,R.color.actionbar_bg_new);
        setHeadVisibility(View.GONE);
        initTitleBar(true,true,"群组","",false,"");
        // Registering here lets an ActivityController.finishAll call made elsewhere close this
        // screen too.
        ActivityController.addActivity(this);
        groupListView =  findViewById(R.id.group_list);
        final Dialog loadingDialog = DialogCreator.createLoadingDialog(this, getString(R.string.jmui_loading));
        loadingDialog.show();
        // A loading dialog stays up until setupAdapter runs. On a null list it is not
        // dismissed here.
        SealUserInfoManager.getInstance().getGroups(new SealUserInfoManager.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                setGroups((List<Groups>) o);
            }

            @Override
            public void onError(String errString) {
                loadingDialog.dismiss();
                showToast("群组信息异常");
                finish();
            }

            public void setGroups(List<Groups> groupList) {

                if (groupList != null){
                    groups.addAll(groupList);
                    // Card mode needs a target before the list can be built, so the intent extras
                    // are read here and one of the three lookups below runs before setupAdapter.
                    if (getIntent().getFlags() == 2){
                        businessCardMode = true;
                        isSingle = getIntent().getBooleanExtra("isSingle", false);
                        // Unlike the friend list screen, the default here is always false.
                        reverse = getIntent().getBooleanExtra("reverse", false);
                        appKey = getIntent().getStringExtra("appKey");
                        isNotFriend = getIntent().getBooleanExtra("isNotFriend", false);
                        if ( !isSingle){
                            groupId = getIntent().getStringExtra("groupId");
                            //查找指定群
                            SealUserInfoManager.getInstance().getGroupsByID(groupId, new SealUserInfoManager.ResultCallback() {
                                @Override
                                public void onSuccess(Object o) {
                                    setGroup((Groups) o);
                                }

                                @Override
                                public void onError(String errString) {
                                    loadingDialog.dismiss();
                                    showToast("群信息异常");
                                    finish();
                                }

                                public void setGroup(Groups groups) {
                                    if (groups != null){
                                        group = groups;
                                        // The outer field is named explicitly because the
                                        // callback's own parameter, also called groups, holds the
                                        // single looked-up group and hides the field.
                                        setupAdapter(GroupActivity.this.groups, loadingDialog);

                                    }else {
                                        showToast("群信息异常");
                                        finish();
                                    }
                                }
                            });
                        }else{
                            targetUserId = getIntent().getStringExtra("userId");
                            if (isNotFriend) {
                                /**
                                 * 通过 userId 获取自己需要的用户信息。
                                 */

                                UserInfoEngine3.getInstance(mContext).setListener(new UserInfoEngine3.UserInfoListener() {
                                    @Override
                                    public void onResult(io.rong.imlib.model.UserInfo result) {
                                        // A null result closes the screen after a toast instead
                                        // of showing the list.
                                        if (result != null){
                                            Friend friend = new Friend(result.getUserId(), result.getName(), result.getPortraitUri());
                                            friend.setDisplayName(result.getName());
                                            targetFriend = friend;
                                            setupAdapter(groups, loadingDialog);
                                        }else{
                                            loadingDialog.dismiss();
                                            showToast("用户信息异常");
                                            finish();
                                        }
                                    }
                                });

                                // Started after the listener is set so the result for targetUserId
                                // reaches it.
                                UserInfoEngine3.getInstance(mContext).startEngine(targetUserId);

                            }else {
                                //查找指定好友
                                SealUserInfoManager.getInstance().getFriendByID(targetUserId, new SealUserInfoManager.ResultCallback() {
                                    @Override
                                    public void onSuccess(Object o) {
                                        setFriend((Friend) o);
                                    }

                                    @Override
                                    public void onError(String errString) {
                                        showToast("好友信息异常");
                                        finish();
                                    }

                                    public void setFriend(Friend friend) {
                                        if (friend != null){
                                            targetFriend = friend;
                                            setupAdapter(groups, loadingDialog);
                                        }else{
                                            showToast("好友信息异常");
                                            finish();
                                        }
                                    }
                                });
                            }
                        }
                    }else {
                        // Forward, share or any other flag needs no target, so the list is built
                        // as soon as the groups arrive.
                        setupAdapter(groups, loadingDialog);
                    }
                }
            }
        });

    }

    @Override
    public void initData() {

    }

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set here rather than through getLayoutId, which returns 0.
        setContentView(R.layout.activity_group);
    }

}
