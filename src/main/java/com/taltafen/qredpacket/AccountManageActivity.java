/*
 * Shows the saved accounts as a grid so the user can switch to one, delete entries, add another
 * account or log out. The saved list is a JSON array stored under "AccountList" in the
 * KTConstant.JJDAi_FIRST preferences. A blank AccountBean is appended after loading as the add
 * tile, and every delete takes that tile off before saving and puts it back last afterwards.
 * Switching to an account that has a stored password posts an encrypted, signed login request. On
 * success it clears the old session in the "config" preferences, logs out the chat client and
 * reconnects with the new token before opening HomeActivity. The other exits clear the same keys
 * and call GoLogin, and editMode, toggled from the header button, decides whether a tap switches
 * or deletes.
 */
package com.taltafen.qredpacket;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.db.Friend;
import cn.rongcloud.im.db.Groups;
import cn.rongcloud.im.server.utils.NLog;
import cn.rongcloud.im.server.widget.SelectableRoundedImageView;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.taltafen.haihai.R;
import com.taltafen.qredpacket.Mode.AccountBean;
import com.taltafen.qredpacket.Mode.User;
import com.taltafen.qredpacket.Mode.UserLoginBean;
import com.taltafen.qredpacket.b.HeadRightClickListener;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTApplication;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.base.KTConstant;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.http.EncryptUtil;
import com.taltafen.qredpacket.http.RSAUtil;
import com.taltafen.qredpacket.http.ServiceModel;
import com.taltafen.qredpacket.http.Url;
import com.taltafen.qredpacket.pickerimage.utils.StringUtils2;
import com.taltafen.qredpacket.util.AppManager;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;
import com.taltafen.qredpacket.util.NetUtils;
import com.taltafen.qredpacket.util.ShowImageUtils;
import com.taltafen.qredpacket.view.LoadingHelper;
import com.taltafen.qredpacket.view.MyGridView;
import com.taltafen.qredpacket.view.OpenAccountAlertDialog;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class AccountManageActivity extends KTBaseActivity {
    //账号列表实体类集合
    ArrayList<AccountBean> accountList = new ArrayList<AccountBean>();

    //列表控件
    @BindView(R.id.account_list_view)
    MyGridView account_list_view;

    //切换到注册登录页
    @BindView(R.id.add_or_apply_account)
    RelativeLayout add_or_apply_account;

    //当前使用头像
    @BindView(R.id.photo_img)
    SelectableRoundedImageView photo_img;

    //当前使用昵称
    @BindView(R.id.name_tv)
    TextView name_tv;
    //当前使用号码
    @BindView(R.id.number_tv)
    TextView number_tv;

    /**
     * Marker next to the header's avatar, number and name. Every path that fills the header also
     * makes it visible.
     */
    @BindView(R.id.current_img)
    ImageView current_img;

    /**
     * Logout button; its dialog clears the session and returns to the login screen.
     */
    @BindView(R.id.exit_tv)
    TextView exit_tv;

    /**
     * Built over accountList in initView. The delete handlers pass the list back in through
     * setAccounts so the grid redraws.
     */
    AccountAdapter accountAdapter;

    //0 正常模式
    //1 编辑模式
    int editMode = 0;

    /**
     * The User passed in the launching Intent's "user" extra; it may be null. getView also falls
     * back to it to fill the header when no row matches the cached user.
     */
    User user;

    /**
     * 隐藏11位号码的第四位到第七位数字
     */
    public static String maskPhone(String phone) {
        // Only strings of exactly 11 characters are masked; null, empty or any other length comes
        // back unchanged.
        if (TextUtils.isEmpty(phone) || phone.length() != 11) {
            return phone;
        }
        // The regex masks only a string of 11 digits, for example "13812345678" becomes
        // "138****5678". An 11-character string with non-digits does not match and is returned as
        // is.
        return phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
    }


    /**
     * Wipes the chat data of the previous session: for every friend and group from
     * SealUserInfoManager and for four fixed targets it clears local messages, removes the
     * conversation once clearing reports success, and asks the server to drop history up to the
     * current time. It then fetches a page of conversations of the listed types and removes each.
     * All of these calls are asynchronous and run in no fixed order relative to each other;
     * failures are ignored because every onError is empty.
     */
    private void clearConversations() {
        // The friend list arrives through onSuccess as a plain Object and is cast to List<Friend>;
        // a null list does nothing.
        SealUserInfoManager.getInstance().getFriends(new SealUserInfoManager.ResultCallback() {
            public void handleFriends(List<Friend> friends) {
                if (friends != null) {
                    for (final Friend friend : friends) {
                        RongIM.getInstance().clearMessages(Conversation.ConversationType.PRIVATE, friend.getUserId(), new RongIMClient.ResultCallback() {
                            @Override
                            public void onSuccess(Object o) {
                                // The Boolean result is only cast and passed on; the conversation
                                // is removed whatever its value.
                                onCleared((Boolean) o);
                            }

                            public void onCleared(Boolean aBoolean) {
                                RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, friend.getUserId(), null);
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode e) {

                            }
                        });
                        // Runs right after clearMessages without waiting for it, using the current
                        // time as the cutoff. The null callback means the result is never checked.
                        RongIMClient.getInstance().cleanRemoteHistoryMessages(Conversation.ConversationType.PRIVATE, friend.getUserId(), System.currentTimeMillis(), null);
                    }
                }
            }

            @Override
            public void onSuccess(Object o) {
                handleFriends((List<Friend>) o);
            }

            @Override
            public void onError(String s) {

            }
        });

        // Same clear, remove and remote-clean sequence as for friends, with the GROUP type and
        // each group's getGroupsId as the target.
        SealUserInfoManager.getInstance().getGroups(new SealUserInfoManager.ResultCallback() {
            public void handleGroups(List<Groups> groups) {
                if (groups != null) {
                    for (final Groups group : groups) {
                        RongIM.getInstance().clearMessages(Conversation.ConversationType.GROUP, group.getGroupsId(), new RongIMClient.ResultCallback() {
                            @Override
                            public void onSuccess(Object o) {
                                onCleared((Boolean) o);
                            }

                            public void onCleared(Boolean aBoolean) {
                                RongIM.getInstance().removeConversation(Conversation.ConversationType.GROUP, group.getGroupsId(), null);
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode e) {

                            }
                        });
                        RongIMClient.getInstance().cleanRemoteHistoryMessages(Conversation.ConversationType.GROUP, group.getGroupsId(), System.currentTimeMillis(), null);
                    }
                }
            }

            @Override
            public void onSuccess(Object o) {
                handleGroups((List<Groups>) o);
            }

            @Override
            public void onError(String s) {

            }
        });


        // The four KTConstant targets below are not friends or groups, so they are handled one by
        // one: SystemMsg as a SYSTEM conversation, and GroupInvit, AddGroup and FriendNotify as
        // PRIVATE ones.
        RongIM.getInstance().clearMessages(Conversation.ConversationType.SYSTEM, KTConstant.SystemMsg, new RongIMClient.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                onCleared((Boolean) o);
            }

            public void onCleared(Boolean aBoolean) {
                RongIM.getInstance().removeConversation(Conversation.ConversationType.SYSTEM, KTConstant.SystemMsg, null);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        });
        RongIMClient.getInstance().cleanRemoteHistoryMessages(Conversation.ConversationType.SYSTEM, KTConstant.SystemMsg, System.currentTimeMillis(), null);

        RongIM.getInstance().clearMessages(Conversation.ConversationType.PRIVATE, KTConstant.GroupInvit, new RongIMClient.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                onCleared((Boolean) o);
            }

            public void onCleared(Boolean aBoolean) {
                RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, KTConstant.GroupInvit, null);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        });
        RongIMClient.getInstance().cleanRemoteHistoryMessages(Conversation.ConversationType.PRIVATE, KTConstant.GroupInvit, System.currentTimeMillis(), null);

        RongIM.getInstance().clearMessages(Conversation.ConversationType.PRIVATE, KTConstant.AddGroup, new RongIMClient.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                onCleared((Boolean) o);
            }

            public void onCleared(Boolean aBoolean) {
                RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, KTConstant.AddGroup, null);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        });
        RongIMClient.getInstance().cleanRemoteHistoryMessages(Conversation.ConversationType.PRIVATE, KTConstant.AddGroup, System.currentTimeMillis(), null);


        RongIM.getInstance().clearMessages(Conversation.ConversationType.PRIVATE, KTConstant.FriendNotify, new RongIMClient.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                onCleared((Boolean) o);
            }

            public void onCleared(Boolean aBoolean) {
                RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, KTConstant.FriendNotify, null);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        });
        RongIMClient.getInstance().cleanRemoteHistoryMessages(Conversation.ConversationType.PRIVATE, KTConstant.FriendNotify, System.currentTimeMillis(), null);

        // Conversation types passed to the page query below; conversations of other types are not
        // fetched there.
        Conversation.ConversationType[] types = {Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP,
                Conversation.ConversationType.DISCUSSION, Conversation.ConversationType.SYSTEM, Conversation.ConversationType.CUSTOMER_SERVICE
                , Conversation.ConversationType.CHATROOM, Conversation.ConversationType.PUBLIC_SERVICE, Conversation.ConversationType.APP_PUBLIC_SERVICE, Conversation.ConversationType.GROUP};

        // Starts from timestamp 0L and asks for up to 100 conversations, so only that first page
        // is removed by this call.
        RongIMClient.getInstance().getConversationListByPage(new RongIMClient.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                handleConversations((List<io.rong.imlib.model.Conversation>) o);
            }


            public void handleConversations(List<io.rong.imlib.model.Conversation> list) {
                if (list != null && list.size() > 0) {
                    for (io.rong.imlib.model.Conversation con : list) {
                        RongIM.getInstance().removeConversation(con.getConversationType(), con.getTargetId(), null);
                    }
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {

            }
        }, 0L, 100, types);
    }

    /**
     * 链接融云初始化界面数据,失败时重新连接
     */
    private void connectRong(final User user, final String token, final String phone, final String pwd, final LoadingHelper loading) {
        // onTokenIncorrect stops the spinner and shows a failure toast without retrying. onError
        // shows a toast and calls connectRong again with the same arguments. onSuccess saves the
        // new session and opens HomeActivity.
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                NLog.e("connect", "onTokenIncorrect");
                loading.reset();
                showToast("登陆失败");

            }

            @Override
            public void onSuccess(String userid) {
                NLog.e("connect", "onSuccess userid:" + userid);
                // Caches the logged-in user; getView compares rows against this cached user to
                // pick the header.
                UserCahe.getInstance().setUser(user);

                // Records the new session's id, nickname, portrait URL, token and phone in
                // "config"; these are the keys the logout paths clear.
                SharedPreferences.Editor editor = KTApplication.getInstance().getSharedPreferences("config", MODE_PRIVATE).edit();
                editor.putString("loginid", userid);
                String loginnickname = user.getU_name();
                String loginPortrait = user.getU_headimgurl();
                editor.putString("loginnickname", loginnickname);
                editor.putString("loginPortrait", loginPortrait);
                editor.putString("loginToken", token);
                editor.putString("loginphone", phone);
                // No password is kept here: nothing reads it back, as after a code login.
                editor.putString("loginpassword", "");
                editor.commit();

                // A second, separate edit resets getAllUserInfoState to 0 before getAllUserInfo
                // runs below.
                KTApplication.getInstance().getSharedPreferences("config", MODE_PRIVATE).edit().putInt("getAllUserInfoState", 0).commit();

                // The database is opened before the current user is set and getAllUserInfo runs;
                // the login paths close it before logging out.
                SealUserInfoManager.getInstance().openDB();

                // The userid from the connect callback, not a field of the User, becomes the id in
                // the UserInfo given to the chat client.
                UserInfo userInfo = new UserInfo(userid, loginnickname, Uri.parse(loginPortrait));

                RongIM.getInstance().setCurrentUserInfo(userInfo);
                RongIM.getInstance().refreshUserInfoCache(userInfo);

                SealUserInfoManager.getInstance().getAllUserInfo();
                loading.reset();
                // Only when getNewGuide is "0" are conversations left from the previous session
                // wiped. The wipe is asynchronous and continues while the screens change.
                if (user.getNewGuide().equals("0")) {
                    clearConversations();
                }
                showToast("登陆成功");
                // finishAllActivity is called before HomeActivity is started, so the new screen
                // opens after the existing screens are asked to close.
                AppManager.getAppManager().finishAllActivity();
                //跳转到主页
                Intent intent = new Intent();
                intent.setClass(mContext, HomeActivity.class);
                startActivity(intent);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorcode) {
                NLog.e("connect", "onError errorcode:" + errorcode.getValue());
                showToast("登陆失败,尝试重新登录");
                connectRong(user, token, phone, pwd, loading);
            }

        });
    }

    /**
     * 请求服务器数据并连接融云
     */
    private void login(final String phone, final String pwd) {
        // One spinner covers the whole switch; every exit path, including the connect callbacks,
        // calls reset on this same instance.
        final LoadingHelper loading = new LoadingHelper(mContext);
        loading.show();
        if (loading != null) {
            loading.show();
        }
        // The request has four body fields: method, param, reqtime and sign.
        final RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");
        // The method name "UserLogin" is encrypted with RSAUtil.httprsa and Url.RSA_KRY rather
        // than sent as plain text.
        String method = RSAUtil.httprsa("UserLogin", Url.RSA_KRY);
        params.addBodyParameter("method", method);
        Map<String, Object> pMap = new HashMap<>();
        // Login fields go into a map that is turned into JSON and encrypted as the single "param"
        // field.
        pMap.put("device", "2");
        pMap.put("phone", phone);

        try {
            // The stored password is hashed with Md5.getMD516 before sending. If the algorithm is
            // missing, the "pwd" key is simply left out of the map.
            pMap.put("pwd", Md5.getMD516(pwd));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        String param = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(pMap));
        params.addBodyParameter("param", param);
        // Milliseconds since the epoch, as text; the same string goes into the signature below.
        String reqtime = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime", reqtime);
        String sign = null;
        try {
            // The signature is the 32-character MD5 of method, param, reqtime and Url.API_KEY
            // joined in that order. If hashing fails, sign stays null and is still added.
            sign = Md5.getMD532(method + param + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);
        // onSuccess passes the raw text to handleResponse, which handles three outcomes by status:
        // "1", "99" and anything else.
        org.xutils.x.http().post(params, new Callback.CommonCallback<String>() {
            public void handleResponse(String response) {
                ServiceModel model = GsonUtil.fromJsonToObject(response, ServiceModel.class);
                // Status "1": the data field is decrypted, parsed as a UserLoginBean, and its
                // M_UserInfo carries the token for the chat login.
                if (model != null && model.getStatus().equals("1")) {
                    String data = EncryptUtil.httpdecrypt((String) model.getData());
                    Gson gson = new Gson();
                    UserLoginBean bean = gson.fromJson(data, UserLoginBean.class);
                    final User user = bean.getM_UserInfo();

                    // The old session is cleared, the database closed and the chat client logged
                    // out before connectRong runs, so the new token connects over no live session.
                    SharedPreferences.Editor editor = AccountManageActivity.this.mContext.getSharedPreferences("config", AccountManageActivity.this.mContext.MODE_PRIVATE).edit();
                    editor.putBoolean("exit", true);
                    editor.putString("loginToken", "");
                    editor.putString("loginid", "");
                    editor.putInt("getAllUserInfoState", 0);
                    editor.commit();
                    SealUserInfoManager.getInstance().closeDB();
                    RongIM.getInstance().logout();

                    String token = user.getToken();
                    // An empty token ends at the login screen instead of a connect attempt.
                    if (!TextUtils.isEmpty(token)) {
                        connectRong(user, token, phone, pwd, loading);
                    } else {
                        loading.reset();
                        GoLogin();
                    }
                } else if (model != null && model.getStatus().equals("99")) {
                    loading.reset();
                    showToast("登录信息过期，请重新登录");
                    GoLogin();
                } else {
                    loading.reset();
                    // For any other status, or an unparsable response, no network is reported
                    // first and the toast returns early. Otherwise the server's msg is shown only
                    // when it is non-empty.
                    if (!NetUtils.isNet(AccountManageActivity.this.mContext)) {
                        Toast.makeText(AccountManageActivity.this.mContext, "网络异常", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (model != null && model.getMsg() != null && !model.getMsg().equals("")) {
                        Toast.makeText(AccountManageActivity.this.mContext, model.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // A transport error only stops the spinner and shows no message.
                loading.reset();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                loading.reset();
                Toast.makeText(org.xutils.x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            // Left empty; each other callback handles the spinner itself.
            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String s) {
                handleResponse(s);
            }
        });

    }


    @Override
    protected int getLayoutId() {
        // onCreate sets activity_account_manage directly, and this returns 0.
        return 0;
    }

    @Override
    protected BasePresenter bindPresenter() {
        // This screen uses no presenter.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set here, after the base onCreate; the fields above use @BindView.
        setContentView(R.layout.activity_account_manage);
    }

    @Override
    public void initView() {
        // The header shows a back icon and a white right-hand text, which switches between the
        // edit label and the commit label.
        setTitle("账号切换", R.mipmap.back_img);

        setTextRight(R.string.edit_text);
        setNewActionBar();
        setTextRightColor("#FFFFFF");
        setmMXGActionBarListener(new HeadRightClickListener() {

            @Override
            public void doResult() {
                // Flipping editMode and calling notifyDataSetChanged makes getView redraw each row
                // with its delete icon shown (1) or hidden (0). The same flag changes what a grid
                // tap does.
                if (editMode == 0) {
                    editMode = 1;
                    setTextRight(R.string.commit);

                    accountAdapter.notifyDataSetChanged();
                } else {
                    editMode = 0;
                    setTextRight(R.string.edit_text);
                    accountAdapter.notifyDataSetChanged();
                }

            }
        });

        // Fills the header from the Intent's user when present; getView may overwrite it
        // afterwards.
        user = (User) getIntent().getSerializableExtra("user");
        if (user != null) {
            ShowImageUtils.showImageViewNormal(mContext, photo_img, user.getU_headimgurl());
            current_img.setVisibility(View.VISIBLE);
            number_tv.setText(user.getU_sj());
            if (!StringUtils2.isEmpty(user.getU_name())) {
                name_tv.setText(user.getU_name());
            }
        }

        //判断数据中是否有数据,有数据则取出并转化
        String accountListJson = KTApplication.getInstance().getSharedPreferences(KTConstant.JJDAi_FIRST, MODE_PRIVATE).getString("AccountList", "");
        // A missing or empty "AccountList" value gives an empty list, so the grid then shows only
        // the add tile.
        if (StringUtils2.isEmpty(accountListJson)) {
            accountList = new ArrayList<>();
        } else {
            Gson gson1 = new Gson();
            // The stored value is parsed as a JSON array of AccountBean. It never holds the add
            // tile, because the delete handlers remove the tile before saving.
            accountList = (ArrayList<AccountBean>) GsonUtil.JSONArrayToList(new JsonParser().parse(accountListJson).getAsJsonArray(), AccountBean.class);
        }

        //将添加或注册另一个账号按钮加入到GridView中
        AccountBean accountAdd = new AccountBean();
        // The blank bean is the add tile and must stay last. getView and the click handlers treat
        // position size()-1 as this tile.
        accountList.add(accountAdd);

        //填充列表
        accountAdapter = new AccountAdapter(accountList);
        account_list_view.setAdapter(accountAdapter);
        account_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                //非编辑模式,根据判断弹起的Dialog
                if (editMode == 0) {

                    final OpenAccountAlertDialog dialog = new OpenAccountAlertDialog(mContext, "确定切换账号登录吗？");
                    // In this dialog the negative listener's ok() carries the confirm action, and
                    // the positive listener only dismisses.
                    dialog.setNegativeListener(new OpenAccountAlertDialog.NegativeListener() {
                        @Override
                        public void ok() {
                            dialog.dismiss();
                            // Resets application-wide chat state (current target, current group,
                            // the find flag and the red marker) before the session changes.
                            KTApplication.currentmTargetId = "";
                            KTApplication.currentmGroupId = "";
                            KTApplication.IsFindFirst = 1;
                            KTApplication.showred = false;

                            // An account saved without a password cannot log in silently, so the
                            // session is cleared and the login screen opens.
                            if (StringUtils2.isEmpty(accountList.get(position).getPwd())) {
                                SharedPreferences.Editor editor = mContext.getSharedPreferences("config", mContext.MODE_PRIVATE).edit();
                                editor.putBoolean("exit", true);
                                editor.putString("loginToken", "");
                                editor.putString("loginid", "");
                                editor.putInt("getAllUserInfoState", 0);
                                editor.commit();
                                SealUserInfoManager.getInstance().closeDB();
                                RongIM.getInstance().logout();
                                GoLogin();
                            } else {
                                // getU_name holds the account's phone number here; it is sent as
                                // the login phone and is also what maskPhone shows in the grid.
                                login(accountList.get(position).getU_name(), accountList.get(position).getPwd());
                            }

                        }
                    });
                    dialog.setPositiveListener(new OpenAccountAlertDialog.PositiveListener() {
                        @Override
                        public void onPositive() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();

                } else {
                    //如果是添加账号,跳转到注册或登录界面
                    if (position == accountList.size() - 1) {
                        final OpenAccountAlertDialog dialog = new OpenAccountAlertDialog(mContext, "确定添加或注册账号吗？");
                        dialog.setNegativeListener(new OpenAccountAlertDialog.NegativeListener() {
                            @Override
                            public void ok() {
                                dialog.dismiss();
                                KTApplication.currentmTargetId = "";
                                KTApplication.currentmGroupId = "";
                                KTApplication.IsFindFirst = 1;
                                KTApplication.showred = false;
                                SharedPreferences.Editor editor = mContext.getSharedPreferences("config", mContext.MODE_PRIVATE).edit();
                                editor.putBoolean("exit", true);
                                editor.putString("loginToken", "");
                                editor.putString("loginid", "");
                                editor.putInt("getAllUserInfoState", 0);
                                editor.commit();
                                SealUserInfoManager.getInstance().closeDB();
                                RongIM.getInstance().logout();
                                GoLogin();
                            }
                        });
                        dialog.setPositiveListener(new OpenAccountAlertDialog.PositiveListener() {
                            @Override
                            public void onPositive() {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    } else {
                        // Deletion pattern: remove the row, take the tile off, save the rest, then
                        // put the tile back. Example: [A, B, tile] with position 0 becomes [B,
                        // tile], then [B] is saved as JSON, then [B, tile] is shown.
                        SharedPreferences.Editor editor = KTApplication.getInstance().getSharedPreferences(KTConstant.JJDAi_FIRST, MODE_PRIVATE).edit();
                        accountList.remove(position);
                        AccountBean addBean = accountList.get(accountList.size() - 1);
                        accountList.remove(addBean);
                        //SharedPreferences暂缓传值
                        String accountListJson = "";
                        //序列化可传递类型
                        if (accountList.size()!=0) {
                            Gson gson = new Gson();
                            accountListJson = gson.toJson(accountList);
                        }
                        editor.putString("AccountList", accountListJson);
                        editor.commit();
                        accountList.add(addBean);

                        // Passes the same list object back in, so this mainly triggers
                        // notifyDataSetChanged.
                        accountAdapter.setAccounts(accountList);
                    }
                }
            }
        });

        //退出登录
        exit_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Logout: the same clearing of session keys, database and chat client as the other
                // exits, then the login screen.
                final OpenAccountAlertDialog dialog = new OpenAccountAlertDialog(mContext, "确定退出登录吗？");
                dialog.setNegativeListener(new OpenAccountAlertDialog.NegativeListener() {
                    @Override
                    public void ok() {
                        dialog.dismiss();
                        KTApplication.currentmTargetId = "";
                        KTApplication.currentmGroupId = "";
                        KTApplication.IsFindFirst = 1;
                        KTApplication.showred = false;
                        SharedPreferences.Editor editor = mContext.getSharedPreferences("config", mContext.MODE_PRIVATE).edit();
                        editor.putBoolean("exit", true);
                        editor.putString("loginToken", "");
                        editor.putString("loginid", "");
                        editor.putInt("getAllUserInfoState", 0);
                        editor.commit();
                        SealUserInfoManager.getInstance().closeDB();
                        RongIM.getInstance().logout();
                        GoLogin();
                    }
                });
                dialog.setPositiveListener(new OpenAccountAlertDialog.PositiveListener() {
                    @Override
                    public void onPositive() {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        //注册另一个账号
        add_or_apply_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike logout, this path also sets "AddAccount" to 1 in "config" before going to
                // the login screen.
                final OpenAccountAlertDialog dialog = new OpenAccountAlertDialog(mContext, "确定添加或注册账号吗？");
                dialog.setNegativeListener(new OpenAccountAlertDialog.NegativeListener() {
                    @Override
                    public void ok() {
                        dialog.dismiss();
                        KTApplication.currentmTargetId = "";
                        KTApplication.currentmGroupId = "";
                        KTApplication.IsFindFirst = 1;
                        KTApplication.showred = false;
                        SharedPreferences.Editor editor = mContext.getSharedPreferences("config", mContext.MODE_PRIVATE).edit();
                        editor.putBoolean("exit", true);
                        editor.putString("loginToken", "");
                        editor.putString("loginid", "");
                        editor.putInt("getAllUserInfoState", 0);
                        editor.putInt("AddAccount", 1);
                        editor.commit();
                        // Reads the flag straight back from "config" and logs it with a fixed
                        // suffix.
                        NLog.e("AccountManage", mContext.getSharedPreferences("config", mContext.MODE_PRIVATE).getInt("AddAccount", 0) + "aaaaaaaaaaaaaaaaaa");
                        SealUserInfoManager.getInstance().closeDB();
                        RongIM.getInstance().logout();
                        GoLogin();
                    }
                });
                dialog.setPositiveListener(new OpenAccountAlertDialog.PositiveListener() {
                    @Override
                    public void onPositive() {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

    }


    /**
     * Left empty; all setup happens in initView.
     */
    @Override
    public void initData() {

    }


    /**
     * Adapter
     */
    class AccountAdapter extends BaseAdapter {
        /**
         * Shares the same list object as accountList in the activity; both delete handlers change
         * it in place.
         */
        ArrayList<AccountBean> accounts;

        public AccountAdapter(ArrayList<AccountBean> accounts) {
            super();
            this.accounts = accounts;
        }

        public void setAccounts(ArrayList<AccountBean> accounts) {
            this.accounts = accounts;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return accounts.size();
        }

        @Override
        public Object getItem(int position) {
            return accounts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // No view reuse: every call inflates a fresh row and ignores convertView. The last
            // position uses the add-tile layout, and every other position uses the account-row
            // layout.
            AccountViewHolder accountViewHolder = new AccountViewHolder();
            final AccountBean account = accounts.get(position);
            if (position == accounts.size() - 1) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.account_manage_list1, null);
                accountViewHolder.addLayout = convertView.findViewById(R.id.add_layout);
            } else {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.account_manage_list, null);
                accountViewHolder.nameText = convertView.findViewById(R.id.name_tv);
                accountViewHolder.photoImage = convertView.findViewById(R.id.photo_img);
                accountViewHolder.deleteImage = convertView.findViewById(R.id.del_img);

                accountViewHolder.numberText = convertView.findViewById(R.id.number_tv);

                // The row's number line is the masked getU_name; the nickname line is set only
                // when the nickname is non-empty.
                accountViewHolder.numberText.setText(maskPhone(account.getU_name()));
                ShowImageUtils.showImageViewNormal(mContext, accountViewHolder.photoImage, account.getU_headimgurl());
                if (!StringUtils2.isEmpty(account.getNickname())) {
                    accountViewHolder.nameText.setText(account.getNickname());
                }
                if (editMode == 1) {
                    accountViewHolder.deleteImage.setVisibility(View.VISIBLE);
                } else {
                    accountViewHolder.deleteImage.setVisibility(View.GONE);
                }

                // A row whose getU_name equals the cached user's U_id fills the header; otherwise
                // the Intent's user fills it. Each rendered row writes the header, so the last row
                // drawn decides what it shows.
                if (UserCahe.getInstance().getUser() != null
                        && account.getU_name().equals(UserCahe.getInstance().getUser().getU_id())) {
                    //设置当前登录账号头像
                    ShowImageUtils.showImageViewNormal(mContext, photo_img, accounts.get(position).getU_headimgurl());
                    current_img.setVisibility(View.VISIBLE);
                    number_tv.setText(maskPhone(account.getU_name()));
                    if (!StringUtils2.isEmpty(account.getNickname())) {
                        name_tv.setText(account.getNickname());
                    }
                } else if (user != null) {
                    ShowImageUtils.showImageViewNormal(mContext, photo_img, user.getU_headimgurl());
                    current_img.setVisibility(View.VISIBLE);
                    number_tv.setText(user.getU_sj());
                    if (!StringUtils2.isEmpty(user.getU_name())) {
                        name_tv.setText(user.getU_name());
                    }
                }


            }

            // A preferences editor for the saved-account store, taken for each row and captured by
            // the delete listener below.
            final SharedPreferences.Editor editor = KTApplication.getInstance().getSharedPreferences(KTConstant.JJDAi_FIRST, MODE_PRIVATE).edit();

            if (position == accounts.size() - 1) {
                accountViewHolder.addLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final OpenAccountAlertDialog dialog = new OpenAccountAlertDialog(mContext, "确定添加或注册账号吗？");
                        dialog.setNegativeListener(new OpenAccountAlertDialog.NegativeListener() {
                            @Override
                            public void ok() {
                                dialog.dismiss();
                                KTApplication.currentmTargetId = "";
                                KTApplication.currentmGroupId = "";
                                KTApplication.IsFindFirst = 1;
                                KTApplication.showred = false;
                                SharedPreferences.Editor editor = mContext.getSharedPreferences("config", mContext.MODE_PRIVATE).edit();
                                editor.putBoolean("exit", true);
                                editor.putString("loginToken", "");
                                editor.putString("loginid", "");
                                editor.putInt("getAllUserInfoState", 0);
                                editor.putInt("AddAccount", 1);
                                editor.commit();
                                SealUserInfoManager.getInstance().closeDB();
                                RongIM.getInstance().logout();
                                GoLogin();
                            }
                        });
                        dialog.setPositiveListener(new OpenAccountAlertDialog.PositiveListener() {
                            @Override
                            public void onPositive() {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                });
            } else {
                // The delete icon is only visible in edit mode, so this handler fires only then.
                accountViewHolder.deleteImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Removes by object, not position, then follows the same take-off-tile,
                        // save, put-back steps as the grid's delete path.
                        accounts.remove(account);
                        AccountBean addBean = accounts.get(accounts.size() - 1);
                        accounts.remove(addBean);
                        //SharedPreferences暂缓传值
                        String accountListJson = "";
                        //序列化可传递类型
                        if (accounts.size() != 0) {
                            Gson gson = new Gson();
                            accountListJson = gson.toJson(accounts);
                        }
                        editor.putString("AccountList", accountListJson);
                        editor.commit();
                        accounts.add(addBean);

                        // Calls through the activity's adapter field with the same list, which
                        // triggers notifyDataSetChanged.
                        accountAdapter.setAccounts(accounts);
                    }
                });


            }
            return convertView;
        }

        /**
         * Holds the views of one row. The tile fills only addLayout, and account rows fill the
         * other four fields.
         */
        class AccountViewHolder {
            TextView nameText;
            SelectableRoundedImageView photoImage;
            ImageView deleteImage;
            TextView numberText;
            RelativeLayout addLayout;
        }
    }
}
