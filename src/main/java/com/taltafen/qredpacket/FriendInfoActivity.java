/*
 * Shows a contact's profile and lets the signed-in user rename the contact, put them on or take
 * them off a blacklist and, when opened from a group, mute or unmute them there. initView first
 * waits for an asynchronous friend lookup; only a non-null Friend from that lookup wires the view,
 * presenter and listeners, starts the user info request and, for group entry, chains a group
 * lookup and a member lookup whose role decides which admin controls show. Switch taps go through
 * onCheckedChanged to server requests, and every callback that resets a switch detaches the
 * listener first so the reset sends no new request. Renaming runs from onActivityResult through
 * the inherited request(12), then doInBackground, then onSuccess or onFailure.
 */
package com.taltafen.qredpacket;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import cn.rongcloud.im.GroupInfoEngine3;
import cn.rongcloud.im.GroupMemberEngine1;
import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.db.Friend;
import cn.rongcloud.im.server.SealAction;
import cn.rongcloud.im.server.broadcast.BroadcastManager;
import cn.rongcloud.im.server.network.async.AsyncTaskManager;
import cn.rongcloud.im.server.network.async.OnDataListener;
import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.pinyin.CharacterParser;
import cn.rongcloud.im.server.response.BlackResponse;
import cn.rongcloud.im.server.response.GetGroupMemberInfoResponse;
import cn.rongcloud.im.server.response.GetUserInfoByIdResponse1;
import cn.rongcloud.im.server.response.SetFriendDisplayNameResponse;
import cn.rongcloud.im.server.widget.LoadDialog;

import com.google.gson.Gson;
import com.taltafen.haihai.R;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.contract.FriendInfoPresenter;
import com.taltafen.qredpacket.http.EncryptUtil;
import com.taltafen.qredpacket.http.RSAUtil;
import com.taltafen.qredpacket.http.ServiceModel;
import com.taltafen.qredpacket.http.Url;
import com.taltafen.qredpacket.pickerimage.utils.StringUtils2;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;
import com.taltafen.qredpacket.util.NetUtils;
import com.taltafen.qredpacket.util.StatusBarUtils;
import com.taltafen.qredpacket.util.ToastUtil;
import com.taltafen.qredpacket.view.FriendInfoView;
import com.taltafen.qredpacket.view.LoadingHelper;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Implements OnCheckedChangeListener so the blacklist and mute switches can be handed back to this
 * activity after each programmatic change.
 */
public class FriendInfoActivity extends KTBaseActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Contact id from the "targetId" extra; openChat uses it as the chat target and the mute
     * switch puts it in the member list.
     */
    private String targetId;

    private boolean hasLoaded = false;

    private FriendInfoView infoView;

    /**
     * Filled at once in initView and then replaced by the friend from the asynchronous lookup;
     * openChat, the rename request and its success handler all dereference it.
     */
    private Friend friend;
    /**
     * Nickname typed on the rename screen. It stays null until result code 75 arrives, and it is
     * the value sent to the server, shown in the view and returned on back press.
     */
    private String nickName;
    /**
     * Read from the same "targetId" extra as targetId; the user info and blacklist requests use
     * this copy.
     */
    private String targetUserId;


    /**
     * Created only inside the friend lookup callback once a non-null Friend arrives; the success
     * handler in loadUserInfo calls into it.
     */
    private FriendInfoPresenter presenter;
    /**
     * Set when the group engine reports a non-null group, before the member lookup starts.
     */
    public Group currentGroup;
    /**
     * Latest user info reply, also passed to the presenter when it is accepted.
     */
    GetUserInfoByIdResponse1 userInfoResponse;
    /**
     * Flags read from the mIsCreator and mIsManage extras on group entry. They set the first
     * visibility of the mute and remove controls and the role checks that follow.
     */
    boolean isCreator;
    boolean isManager;
    /**
     * Group the screen was opened from. A non-empty value selects the group branch in initView,
     * the private chat branch in openChat and the group used by mute requests.
     */
    private String groupId;

    /**
     * Entry flags read in the friend callback; if any of them is true, openChat starts a private
     * chat directly.
     */
    private boolean isAddFriend = false, isFromSearch = false, isFromContact, isFromGroupGrid = false;

    @Override
    public void onBackPressed() {
        // Returns the current nickname under result code 17 so the caller can update its title.
        // The value is null unless a rename happened during this visit.
        Intent intent = new Intent();
        intent.putExtra("conv_title", nickName);
        setResult(17, intent);
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set here; getLayoutId returns 0, so the base class is not relied on for
        // the layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_info);
    }

    @Override
    protected BasePresenter bindPresenter() {
        // No base presenter; FriendInfoPresenter is built by hand in initView after the friend is
        // known.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public void initView() {
        // Reads both ids from the intent, takes an immediate friend lookup, then does all wiring
        // in the asynchronous callback. onError is empty, so a failed lookup leaves the screen
        // without presenter or listeners.
        setHeadVisibility(View.GONE);
        StatusBarUtils.setWindowStatusBarColor(mContext, R.color.actionbar_bg_new);
        infoView = findViewById(R.id.friend_info_view);
        targetId = getIntent().getStringExtra("targetId");
        targetUserId=getIntent().getStringExtra("targetId");
        // Immediate result from the user info manager; the callback below overwrites it with the
        // friend it delivers.
        friend = SealUserInfoManager.getInstance().getFriendByID(targetUserId);
        SealUserInfoManager.getInstance().getFriendByID(targetUserId,new SealUserInfoManager.ResultCallback<Friend>() {
            @Override
            public void onSuccess(Friend friendInfo) {
                // A null friend skips the whole block, so nothing is bound and the user info
                // request never starts.
                if (friendInfo != null) {
                    friend = friendInfo;
                    infoView.bindViews(FriendInfoActivity.this);
                    // The presenter must exist before the listener setters below and before
                    // loadUserInfo's callback hands it the reply.
                    presenter = new FriendInfoPresenter(infoView, FriendInfoActivity.this);
                    presenter.setFriend(friendInfo);
                    infoView.setListeners(presenter);
                    infoView.setOnChangeListener(presenter);
                    infoView.setCheckChangeListener(presenter);

                    isFromContact = getIntent().getBooleanExtra("fromContact", false);
                    isFromSearch = getIntent().getBooleanExtra("fromSearch", false);
                    isAddFriend = getIntent().getBooleanExtra("addFriend", false);
                    isFromGroupGrid = getIntent().getBooleanExtra("group_grid", false);
                    if (isFromContact || isFromSearch || isFromGroupGrid || isAddFriend) {
                        groupId = getIntent().getStringExtra("groupId");
                        if (friendInfo != null) {
                            infoView.setFriendInfo(friendInfo);
                        }
                    } else {
                        groupId = getIntent().getStringExtra("groupId");
                        if (friendInfo != null) {
                            infoView.setFriendInfo(friendInfo);
                        }
                    }
                    // Starts the server user info request. Its result sets the group name text and
                    // the blacklist switch state.
                    loadUserInfo();
                    if (!StringUtils2.isEmpty(getIntent().getStringExtra("groupId"))) {
                        //如果是群聊进入
                        presenter.setGroupId(getIntent().getStringExtra("groupId"));

                        infoView.enterWayLayout.setVisibility(View.GONE);//去掉入群方式
                        // Asks the server how this member joined the group; the reply text is
                        // written into wayText.
                        loadGroupEnterWay(getIntent().getStringExtra("groupId"), targetId);
                        isCreator = getIntent().getBooleanExtra("mIsCreator", false);
                        isManager = getIntent().getBooleanExtra("mIsManage", false);
                        // First visibility comes from the intent flags alone. The member's role,
                        // once it arrives, overrides it.
                        if (isCreator || isManager) {
                            infoView.silenceLayout.setVisibility(View.VISIBLE);//显示禁言
                            infoView.delMemberButton.setVisibility(View.VISIBLE);//显示踢出群组
                        } else {
                            infoView.silenceLayout.setVisibility(View.GONE);//去掉禁言
                            infoView.delMemberButton.setVisibility(View.GONE);//去掉踢出群组
                        }
                        // The listener is registered before startEngine below, so the group result
                        // always has a receiver.
                        GroupInfoEngine3.getInstance(mContext).setmListener(new GroupInfoEngine3.GroupInfoListeners() {
                            @Override
                            public void onResult(Group group) {
                                if (group != null) {
                                    currentGroup = group;
                                    // Looks up the shown contact's membership in this group by the
                                    // friend's user id; the role returned decides the admin
                                    // controls.
                                    GroupMemberEngine1.getInstance(mContext).startEngine(groupId, friendInfo.getUserId(), new GroupMemberEngine1.IGroupMembersCallback() {
                                        @Override
                                        public void onResult(GetGroupMemberInfoResponse.ResultEntity member) {
                                            if (member != null) {
                                                // Example: a viewer with isCreator true still loses
                                                // both controls when the member's role is 0. Role 2
                                                // shows them only when isCreator is true, and role 1
                                                // shows them when isCreator or isManager is true.
                                                // Any other role keeps the first visibility.
                                                if (member.getRole() == 0) {
                                                    //为0代表是普通群成员
                                                    infoView.delMemberButton.setVisibility(View.GONE);//去掉踢出群组
                                                    infoView.silenceLayout.setVisibility(View.GONE);//去掉禁言

                                                } else if (member.getRole() == 2) {
                                                    //被点开的成员为群主
                                                    if (isCreator) {
                                                        infoView.delMemberButton.setVisibility(View.VISIBLE);
                                                        infoView.silenceLayout.setVisibility(View.VISIBLE);
                                                    } else {
                                                        infoView.delMemberButton.setVisibility(View.GONE);
                                                        infoView.silenceLayout.setVisibility(View.GONE);
                                                    }
                                                } else if (member.getRole() == 1) {
                                                    //被点开的成员为管理员
                                                    if (isCreator || isManager) {
                                                        infoView.delMemberButton.setVisibility(View.VISIBLE);
                                                        infoView.silenceLayout.setVisibility(View.VISIBLE);
                                                    } else {
                                                        infoView.delMemberButton.setVisibility(View.GONE);
                                                        infoView.silenceLayout.setVisibility(View.GONE);
                                                    }
                                                }
                                                // Mirrors the member's mute state on the switch.
                                                // Only the exact string "True" checks it, and the
                                                // listener is detached meanwhile so this set sends
                                                // no gag request.
                                                if (member.getKeep_silence().equals("True")) {
                                                    infoView.silenceSwitch.setOnCheckedChangeListener(null);
                                                    infoView.silenceSwitch.setChecked(true);
                                                    infoView.silenceSwitch.setOnCheckedChangeListener(FriendInfoActivity.this);
                                                } else {
                                                    infoView.silenceSwitch.setOnCheckedChangeListener(null);
                                                    infoView.silenceSwitch.setChecked(false);
                                                    infoView.silenceSwitch.setOnCheckedChangeListener(FriendInfoActivity.this);
                                                }
                                            } else {
                                                // Without member details there is nothing to show
                                                // for the group, so the screen closes.
                                                ToastUtil.showShort(mContext, "群成员详情未获取到");

                                                FriendInfoActivity.this.finish();
                                            }
                                        }
                                    });
                                }
                            }
                        });
                        // Triggers the group lookup whose listener was registered above.
                        GroupInfoEngine3.getInstance(mContext).startEngine(groupId);


                    } else {
                        //不是从群聊进入
                        infoView.enterWayLayout.setVisibility(View.GONE);//去掉入群方式
                        infoView.silenceLayout.setVisibility(View.GONE);//去掉禁言
                    }
                }
            }

            @Override
            public void onError(String errString) {

            }
        });

    }

    @Override
    public void initData() {

    }

    /**
     * 设置名字
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on resultCode rather than requestCode. Code 75 brings a new nickname, 9595 asks
        // for a user info reload, and any other code is ignored.
        switch (resultCode) {
            case 75:
                // For code 75, data must carry extras, and the nickname is under the
                // signle_nick_name_key key.
                final String UpdateName = data.getExtras().getString("signle_nick_name_key");
                ProgressDialog progressDialog = new ProgressDialog(mContext);
                progressDialog.setMessage("正在修改");
                // Stored before the request so that doInBackground sends this name and onSuccess
                // shows and saves it.
                nickName = UpdateName;
                // The loading dialog stays up until onSuccess or onFailure for request 12
                // dismisses it.
                LoadDialog.show(mContext);
                /**
                 * 设置好友备注
                 */
                request(12);
                break;
            case 9595:
                // Reloads the server user info so the group name and blacklist switch reflect
                // changes made on the other screen.
                loadUserInfo();
                break;
            default:
                break;
        }
    }

    public void loadUserInfo() {
        // Runs getUserInfoById1 off the main thread through AsyncTaskManager with code 2323 and
        // applies the reply on success. Failures are silent and leave the view unchanged.
        AsyncTaskManager.getInstance(mContext).request(2323, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                return new SealAction(mContext).getUserInfoById1(targetUserId);
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                if (result != null) {
                    userInfoResponse = (GetUserInfoByIdResponse1) result;

                    // A reply is used only when its code is 200 and it has a non-empty display
                    // name. A 200 reply with an empty display name changes nothing.
                    if (userInfoResponse.getCode() == 200 && !StringUtils2.isEmpty(userInfoResponse.getResult().getDisplayName())) {
                        infoView.groupNameText.setText(userInfoResponse.getResult().getGroupName());
                        presenter.setUserInfoResponse(userInfoResponse);
                        // Black value "0" unchecks the switch and any other value checks it. The
                        // listener is detached during the set so no blacklist request fires.
                        if (userInfoResponse.getResult().getBlack().equals("0")) {
                            infoView.blackSwitch.setOnCheckedChangeListener(null);
                            infoView.blackSwitch.setChecked(false);
                            infoView.blackSwitch.setOnCheckedChangeListener(FriendInfoActivity.this);
                        } else {
                            infoView.blackSwitch.setOnCheckedChangeListener(null);
                            infoView.blackSwitch.setChecked(true);
                            infoView.blackSwitch.setOnCheckedChangeListener(FriendInfoActivity.this);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {

            }
        });
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // Reacts only to request 12 with a non-null reply. The new nickname is shown as soon as
        // the reply arrives, but local data is updated only when the code is 200.
        if (result != null && requestCode == 12) {
            infoView.setSingleNick(nickName);
            LoadDialog.dismiss(mContext);
            if (((SetFriendDisplayNameResponse) result).getCode() == 200 && requestCode == 12) {
                // Example: " Amy " is trimmed to "Amy" before it is stored and cached.
                String name = nickName;
                if (name != null) {
                    name = name.trim();
                }
                // Saves a rebuilt Friend with the new display name. Spellings of both the real
                // name and the new display name are recomputed through CharacterParser, and the
                // other fields are copied from the current friend.
                SealUserInfoManager.getInstance().addFriend(new Friend(friend.getUserId(),
                        friend.getName(), friend.getPortraitUri(), name, null, null,
                        friend.getStatus(), friend.getTimestamp(), CharacterParser.getInstance().getSpelling(friend.getName()),
                        CharacterParser.getInstance().getSpelling(name), friend.getSignature(), friend.getHhNo()));
                // An empty trimmed name falls back to the real name in the IM user cache; for
                // example "   " trims to "", so the cached user shows friend.getName().
                if (TextUtils.isEmpty(name)) {
                    RongIM.getInstance().refreshUserInfoCache(new UserInfo(friend.getUserId(), friend.getName(), friend.getPortraitUri()));
                } else {
                    RongIM.getInstance().refreshUserInfoCache(new UserInfo(friend.getUserId(), name, friend.getPortraitUri()));
                }
                // Sends an "update_friend" broadcast so receivers registered for it can reload
                // friend data.
                BroadcastManager.getInstance(mContext).sendBroadcast("update_friend");
            }

        }
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        // Runs on the worker side of request 12 and sends the friend's id with the current
        // nickName; other codes go to the base class.
        if (requestCode == 12) {
            return action.setFriendDisplayName(friend.getUserId(), nickName);
        }

        return super.doInBackground(requestCode, id);
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Dismisses the rename dialog on failure, then leaves the remaining handling to the base
        // class.
        if (requestCode == 12) {
            LoadDialog.dismiss(mContext);
        }
        super.onFailure(requestCode, state, result);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only user taps reach this method, because every programmatic change detaches the
        // listener first. Both mute actions send a one-element list that holds targetId.
        switch (buttonView.getId()) {
            case R.id.setblack_slip_btn:
                if (isChecked) {
                    addToBlacklist();
                } else {
                    removeFromBlacklist();
                }
                break;
            case R.id.setslience_slip_btn:
                ArrayList<String> members = new ArrayList<>();
                members.add(targetId);
                if (isChecked) {
                    gagGroupMembers(groupId, members);

                } else {
                    ungagGroupMembers(groupId, members);

                }
                break;
            default:
        }
    }

    public void addToBlacklist() {
        // On a 200 reply the switch is confirmed checked; on another code or a failure it reverts
        // to unchecked, undoing the tap. A null reply leaves the switch as toggled.
        AsyncTaskManager.getInstance(mContext).request(2323, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                return new SealAction(mContext).add_to_blacklist(targetUserId);
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                if (result != null) {
                    BlackResponse ressult = (BlackResponse) result;
                    if (ressult.getCode() == 200) {
                        Toast.makeText(mContext, "加入黑名单成功", Toast.LENGTH_SHORT).show();
                        infoView.blackSwitch.setOnCheckedChangeListener(null);
                        infoView.blackSwitch.setChecked(true);
                        infoView.blackSwitch.setOnCheckedChangeListener(FriendInfoActivity.this);
                    } else {
                        Toast.makeText(mContext, "加入黑名单失败", Toast.LENGTH_SHORT).show();
                        infoView.blackSwitch.setOnCheckedChangeListener(null);
                        infoView.blackSwitch.setChecked(false);
                        infoView.blackSwitch.setOnCheckedChangeListener(FriendInfoActivity.this);
                    }
                }

            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                Toast.makeText(mContext, "加入黑名单失败", Toast.LENGTH_SHORT).show();
                infoView.blackSwitch.setOnCheckedChangeListener(null);
                infoView.blackSwitch.setChecked(false);
                infoView.blackSwitch.setOnCheckedChangeListener(FriendInfoActivity.this);
            }
        });
    }

    public void removeFromBlacklist() {
        // Mirror of addToBlacklist. A 200 reply confirms the switch unchecked, and any other code
        // or a failure puts it back to checked.
        AsyncTaskManager.getInstance(mContext).request(2323, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                return new SealAction(mContext).remove_from_blacklist(targetUserId);
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                if (result != null) {
                    BlackResponse ressult = (BlackResponse) result;
                    if (ressult.getCode() == 200) {
                        Toast.makeText(mContext, "移除黑名单成功", Toast.LENGTH_SHORT).show();
                        infoView.blackSwitch.setOnCheckedChangeListener(null);
                        infoView.blackSwitch.setChecked(false);
                        infoView.blackSwitch.setOnCheckedChangeListener(FriendInfoActivity.this);
                    } else {
                        Toast.makeText(mContext, "加入黑名单失败", Toast.LENGTH_SHORT).show();
                        infoView.blackSwitch.setOnCheckedChangeListener(null);
                        infoView.blackSwitch.setChecked(true);
                        infoView.blackSwitch.setOnCheckedChangeListener(FriendInfoActivity.this);
                    }
                }

            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                Toast.makeText(mContext, "加入黑名单失败", Toast.LENGTH_SHORT).show();
                infoView.blackSwitch.setOnCheckedChangeListener(null);
                infoView.blackSwitch.setChecked(true);
                infoView.blackSwitch.setOnCheckedChangeListener(FriendInfoActivity.this);
            }
        });
    }

    public void openChat() {
        // Any entry flag, or a non-empty groupId, opens a private chat titled with the friend's
        // display name. Otherwise the method returns result 17 with returnChatActivity so the
        // caller goes back to its own chat. The activity finishes in every case.
        if (isFromContact || isAddFriend || isFromSearch || isFromGroupGrid) {
            RongIM.getInstance().startPrivateChat(mContext, targetId, friend.getDisplayName());
        } else {
            if (!StringUtils2.isEmpty(groupId)) {
                RongIM.getInstance().startPrivateChat(mContext, targetId, friend.getDisplayName());
            } else {
                Intent intent = new Intent();
                intent.putExtra("returnChatActivity", true);
                intent.putExtra("conv_title", nickName);
                setResult(17, intent);
            }
        }

        finish();
    }

    private void loadGroupEnterWay(String id, String targetId) {
        LoadingHelper loadingHelper = new LoadingHelper(mContext);
        loadingHelper.show();
        if (loadingHelper != null) {
            loadingHelper.show();
        }
        // Builds a signed form post. The method name is encrypted with the RSA helper, the
        // parameter map is turned to JSON and encrypted, and reqtime is the current time in
        // milliseconds.
        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");
        String method = RSAUtil.httprsa("GetGroupEnterWay", Url.RSA_KRY);
        params.addBodyParameter("method", method);
        Map<String, Object> para = new HashMap<>();
        para.put("device", "2");
        para.put("u_id", UserCahe.getInstance().getUser().getU_id());
        para.put("token", UserCahe.getInstance().getUser().getToken());
        // String concatenation turns a null id into the text "null" rather than a null value.
        para.put("gid", id + "");
        // The contact id is sent under the "username" key.
        para.put("username", targetId);
        String data = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(para));
        params.addBodyParameter("param", data);
        String reqtime = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime", reqtime);
        String sign = null;
        try {
            // The sign is an MD5 of method, data, reqtime and the API key joined in that order, so
            // the server must rebuild the same string. It stays null if the MD5 algorithm is
            // missing.
            sign = Md5.getMD532(method + data + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);
        x.http().
                post(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        loadingHelper.reset();
                        ServiceModel serviceModel = GsonUtil.fromJsonToObject(result, ServiceModel.class);
                        // Status "1" means success and its data is decrypted. Status "99" shows a
                        // toast and sends the user to log in. Anything else shows a network toast
                        // when offline, or the server message when it is non-empty.
                        if ((serviceModel != null) && serviceModel.getStatus().equals("1")) {
                            String data = EncryptUtil.httpdecrypt((String) serviceModel.getData());
                            // The decrypted payload is a JSON string literal, so Gson strips its
                            // quotes; for example "\"QR\"" becomes QR.
                            String identifying = new Gson().fromJson(data, String.class);
                            infoView.wayText.setText(identifying);
                        } else if (serviceModel != null && serviceModel.getStatus().equals("99")) {
                            showToast("登录信息过期，请重新登录");
                            GoLogin();
                        } else {
                            if (!NetUtils.isNet(mContext)) {
                                Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                            } else if (serviceModel != null && serviceModel.getMsg() != null && !serviceModel.getMsg().equals("")) {
                                Toast.makeText(mContext, serviceModel.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // Errors only hide the loader; no toast is shown.
                        loadingHelper.reset();
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {
                        loadingHelper.reset();
                        Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onFinished() {

                    }
                });
    }

    /**
     * 群组禁言
     */

    private void gagGroupMembers(String id, ArrayList<String> members) {
        // Uses the same signing scheme as loadGroupEnterWay, with method GroupGagAdd and the
        // member list under memberIds.
        LoadingHelper loadingHelper = new LoadingHelper(mContext);
        loadingHelper.show();
        if (loadingHelper != null) {
            loadingHelper.show();
        }
        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");
        String method = RSAUtil.httprsa("GroupGagAdd", Url.RSA_KRY);
        params.addBodyParameter("method", method);
        Map<String, Object> para = new HashMap<>();
        para.put("device", "2");
        para.put("u_id", UserCahe.getInstance().getUser().getU_id());
        para.put("token", UserCahe.getInstance().getUser().getToken());
        para.put("gid", id);
        // The list goes into the map as is, so it is serialized along with the other fields before
        // encryption.
        para.put("memberIds", members);
        String data = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(para));
        params.addBodyParameter("param", data);
        String reqtime = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime", reqtime);
        String sign = null;
        try {
            sign = Md5.getMD532(method + data + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);
        x.http().
                post(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        loadingHelper.reset();
                        ServiceModel serviceModel = GsonUtil.fromJsonToObject(result, ServiceModel.class);
                        // Only status "1" counts as success. Any other reply, including a null
                        // one, leads to the toast choice and the revert below.
                        if ((serviceModel != null) && serviceModel.getStatus().equals("1")) {
                            Toast.makeText(mContext, "群成员禁言成功", Toast.LENGTH_SHORT).show();
                        } else {
                            if (!NetUtils.isNet(mContext)) {
                                Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                            } else if (serviceModel != null && serviceModel.getMsg() != null && !serviceModel.getMsg().equals("")) {
                                Toast.makeText(mContext, serviceModel.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                            // A failed gag puts the switch back to unchecked with the listener
                            // detached, so no ungag request is sent.
                            infoView.silenceSwitch.setOnCheckedChangeListener(null);
                            infoView.silenceSwitch.setChecked(false);
                            infoView.silenceSwitch.setOnCheckedChangeListener(FriendInfoActivity.this);
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        loadingHelper.reset();
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                        // A transport error also reverts the switch to unchecked, after hiding the
                        // loader.
                        infoView.silenceSwitch.setOnCheckedChangeListener(null);
                        infoView.silenceSwitch.setChecked(false);
                        infoView.silenceSwitch.setOnCheckedChangeListener(FriendInfoActivity.this);
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {
                        Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onFinished() {

                    }
                });

    }

    /**
     * 解除群组禁言
     */

    private void ungagGroupMembers(String id, ArrayList<String> members) {
        // Mirror of gagGroupMembers with method GroupGagRemove; on failure the switch goes back to
        // checked.
        LoadingHelper loadingHelper = new LoadingHelper(mContext);
        loadingHelper.show();
        if (loadingHelper != null) {
            loadingHelper.show();
        }
        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");
        String method = RSAUtil.httprsa("GroupGagRemove", Url.RSA_KRY);
        params.addBodyParameter("method", method);
        Map<String, Object> para = new HashMap<>();
        para.put("device", "2");
        para.put("u_id", UserCahe.getInstance().getUser().getU_id());
        para.put("token", UserCahe.getInstance().getUser().getToken());
        para.put("gid", id);
        para.put("memberIds", members);
        String data = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(para));
        params.addBodyParameter("param", data);
        String reqtime = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime", reqtime);
        String sign = null;
        try {
            sign = Md5.getMD532(method + data + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);
        x.http().
                post(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        loadingHelper.reset();
                        ServiceModel serviceModel = GsonUtil.fromJsonToObject(result, ServiceModel.class);
                        // Only status "1" counts as success; every other reply restores the muted
                        // state on the switch.
                        if ((serviceModel != null) && serviceModel.getStatus().equals("1")) {
                            Toast.makeText(mContext, "群成员允许发言成功", Toast.LENGTH_SHORT).show();
                        } else {
                            if (!NetUtils.isNet(mContext)) {
                                Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                            } else if (serviceModel != null && serviceModel.getMsg() != null && !serviceModel.getMsg().equals("")) {
                                Toast.makeText(mContext, serviceModel.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                            // Restores the checked state without triggering another gag request.
                            infoView.silenceSwitch.setOnCheckedChangeListener(null);
                            infoView.silenceSwitch.setChecked(true);
                            infoView.silenceSwitch.setOnCheckedChangeListener(FriendInfoActivity.this);
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        loadingHelper.reset();
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                        // A transport error restores the checked state after hiding the loader.
                        infoView.silenceSwitch.setOnCheckedChangeListener(null);
                        infoView.silenceSwitch.setChecked(true);
                        infoView.silenceSwitch.setOnCheckedChangeListener(FriendInfoActivity.this);
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {
                        Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onFinished() {

                    }
                });

    }

}
