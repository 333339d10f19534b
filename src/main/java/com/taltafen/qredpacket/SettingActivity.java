/*
 * Builds the settings screen, which offers account safety, logout, a version check and a
 * clear-all-chat-history action. initView wires each bound row to its handler, and each handler
 * ends in a dialog, an IM SDK call or a network request. The version check runs in a chain:
 * requestVersionCheck posts an encrypted, signed request; its callback decodes the reply into the
 * checkVersion field; the install-permission and storage-permission gates come next; and
 * showUpdateDialog runs last. Logout and an expired-login reply both end in GoLogin. The chat
 * cleanup fires many independent asynchronous calls with no ordering between them.
 */
package com.taltafen.qredpacket;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.db.Friend;
import cn.rongcloud.im.db.Groups;
import cn.rongcloud.im.server.utils.NToast;

import com.google.gson.Gson;
import com.taltafen.haihai.R;
import com.taltafen.qredpacket.Mode.CheckVersion;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.base.KTConstant;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.http.EncryptUtil;
import com.taltafen.qredpacket.http.RSAUtil;
import com.taltafen.qredpacket.http.ServiceModel;
import com.taltafen.qredpacket.http.Url;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;
import com.taltafen.qredpacket.util.NetUtils;
import com.taltafen.qredpacket.view.HintDialog;
import com.taltafen.qredpacket.view.OpenAccountAlertDialog;

import io.rong.imkit.RongIM;
import io.rong.imkit.utilities.PromptPopupDialog;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * The views below are bound to the layout by SettingActivity_ViewBinding, which fills these fields
 * by id and nulls them again on unbind.
 */
public class SettingActivity extends KTBaseActivity {

    /**
     * The field names must stay in step with the assignments in SettingActivity_ViewBinding.
     */
    @BindView(R.id.account_safe_layout)
    RelativeLayout account_safe_layout;
    @BindView(R.id.exit_tv)
    TextView exit_tv;
    @BindView(R.id.version_tv)
    TextView version_tv;
    @BindView(R.id.version_select_layout)
    RelativeLayout version_select_layout;
    @BindView(R.id.clear_layout)
    RelativeLayout clear_layout;

    /**
     * 检查版本信息
     */
    CheckVersion checkVersion;

    /**
     * Requested together with request code 1 in onVersionChecked when WRITE_EXTERNAL_STORAGE has
     * not yet been granted.
     */
    private static String[] storagePermissions = new String[]{
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};

    public final int requestCode = 667;// 请求码
    /**
     * Passed with the unknown-app-sources settings screen, so the result of that screen can be
     * told apart from other activity results.
     */
    public final int unknownSourcesRequestCode = 668;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The content view is set here, after super.onCreate, because getLayoutId supplies 0.
        setContentView(R.layout.activity_setting);
    }

    @Override
    protected int getLayoutId() {
        // Returns 0; the layout comes from the setContentView call in onCreate instead.
        return 0;
    }

    @Override
    protected BasePresenter bindPresenter() {
        // The screen has no presenter.
        return null;
    }

    @Override
    public void initData() {

    }

    /**
     * Sets the title and action bar, then attaches one click handler per bound row and fills the
     * version label.
     */
    @Override
    public void initView() {
        setTitle("设置", R.mipmap.back_img);
        setNewActionBar();
        account_safe_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(mContext, AccountSafeActivity.class);
                startActivity(intent);
            }
        });

        exit_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final OpenAccountAlertDialog dialog = new OpenAccountAlertDialog(mContext, "确定退出登录吗？");
                // The negative listener's ok() carries out the logout, while the positive listener
                // below only closes the dialog.
                dialog.setNegativeListener(new OpenAccountAlertDialog.NegativeListener() {
                    @Override
                    public void ok() {
                        dialog.dismiss();
                        // The logout clears the login token and id in the "config" preferences,
                        // marks "exit" as true and resets getAllUserInfoState to 0.
                        SharedPreferences.Editor editor = mContext.getSharedPreferences("config",
                                MODE_PRIVATE).edit();
                        editor.putBoolean("exit", true);
                        editor.putString("loginToken", "");
                        editor.putString("loginid", "");
                        editor.putInt("getAllUserInfoState", 0);
                        // commit writes synchronously, so the cleared login state is on disk
                        // before the local database is closed, the IM session ends and the login
                        // screen opens.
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

        // Shows "当前软件版本" followed by the installed versionName, or followed by nothing if the
        // lookup failed.
        version_tv.setText("当前软件版本" + getVersionName());

        version_select_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // requestVersionCheck reads u_id and token from the cached user, so the check is
                // skipped while no user is cached; "0" is sent as the type.
                if (UserCahe.getInstance().getUser() != null) {
                    requestVersionCheck(getVersionName(), "0");
                }
            }
        });

        clear_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the positive button triggers the cleanup; the toast appears first because
                // every clear below is asynchronous.
                PromptPopupDialog.newInstance(mContext, getString(R.string.clean_private_chat_history)).setLayoutRes(io.rong.imkit.R.layout.rc_dialog_popup_prompt_warning).setPromptButtonClickedListener(new PromptPopupDialog.OnPromptButtonClickedListener() {
                    @Override
                    public void onPositiveButtonClicked() {
                        NToast.shortToast(mContext, "正在清理中,请稍后");
                        // Private chats are cleared for each friend that the local user-info
                        // manager returns; if loading fails, onError does nothing and no friend
                        // chat is touched.
                        SealUserInfoManager.getInstance().getFriends(new SealUserInfoManager.ResultCallback() {
                            @Override
                            public void onSuccess(Object o) {
                                onFriendsLoaded((List<Friend>) o);
                            }

                            @Override
                            public void onError(String s) {

                            }

                            public void onFriendsLoaded(List<Friend> list) {
                                if (list != null)
                                    for (final Friend friend : list) {
                                        // Local messages are cleared first, and the conversation
                                        // entry is removed only from the success callback.
                                        RongIM.getInstance().clearMessages(Conversation.ConversationType.PRIVATE, friend.getUserId(), new RongIMClient.ResultCallback() {
                                            @Override
                                            public void onSuccess(Object o) {
                                                onClearSuccess((Boolean) o);
                                            }

                                            // The conversation is removed whatever the Boolean
                                            // result is; only onError skips the removal.
                                            public void onClearSuccess(Boolean bool) {
                                                RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, friend.getUserId(), null);
                                            }

                                            @Override
                                            public void onError(RongIMClient.ErrorCode errorCode) {
                                                NToast.shortToast(mContext, getString(R.string.clear_failure));
                                            }
                                        });
                                        // Server-side history up to the current time is cleaned as
                                        // well; the null callback means the outcome of this call
                                        // is not observed.
                                        RongIMClient.getInstance().cleanRemoteHistoryMessages(Conversation.ConversationType.PRIVATE, friend.getUserId(), System.currentTimeMillis(), null);
                                    }
                            }
                        });
                        // Repeats the friend cleanup for every group, using the GROUP conversation
                        // type and the group id.
                        SealUserInfoManager.getInstance().getGroups(new SealUserInfoManager.ResultCallback() {
                            @Override
                            public void onSuccess(Object o) {
                                onGroupsLoaded((List<Groups>) o);
                            }

                            @Override
                            public void onError(String s) {

                            }

                            public void onGroupsLoaded(List<Groups> list) {
                                if (list != null)
                                    for (final Groups group : list) {
                                        RongIM.getInstance().clearMessages(Conversation.ConversationType.GROUP, group.getGroupsId(), new RongIMClient.ResultCallback() {
                                            @Override
                                            public void onSuccess(Object o) {
                                                onClearSuccess((Boolean) o);
                                            }

                                            public void onClearSuccess(Boolean bool) {
                                                RongIM.getInstance().removeConversation(Conversation.ConversationType.GROUP, group.getGroupsId(), null);
                                            }

                                            @Override
                                            public void onError(RongIMClient.ErrorCode errorCode) {
                                                NToast.shortToast(mContext, getString(R.string.clear_failure));
                                            }
                                        });
                                        RongIMClient.getInstance().cleanRemoteHistoryMessages(Conversation.ConversationType.GROUP, group.getGroupsId(), System.currentTimeMillis(), null);
                                    }
                            }
                        });
                        // The fixed system-message conversation gets the same local clear, removal
                        // and remote clean as a friend chat.
                        RongIM.getInstance().clearMessages(Conversation.ConversationType.SYSTEM, KTConstant.SystemMsg, new RongIMClient.ResultCallback() {
                            @Override
                            public void onSuccess(Object o) {
                                onClearSuccess((Boolean) o);
                            }

                            public void onClearSuccess(Boolean bool) {
                                RongIM.getInstance().removeConversation(Conversation.ConversationType.SYSTEM, KTConstant.SystemMsg, null);
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {
                                NToast.shortToast(mContext, getString(R.string.clear_failure));
                            }
                        });
                        RongIMClient.getInstance().cleanRemoteHistoryMessages(Conversation.ConversationType.SYSTEM, KTConstant.SystemMsg, System.currentTimeMillis(), null);
                        // The GroupInvit, AddGroup and FriendNotify targets are treated as private
                        // conversations and cleared the same way.
                        RongIM.getInstance().clearMessages(Conversation.ConversationType.PRIVATE, KTConstant.GroupInvit, new RongIMClient.ResultCallback() {
                            @Override
                            public void onSuccess(Object o) {
                                onClearSuccess((Boolean) o);
                            }

                            public void onClearSuccess(Boolean bool) {
                                RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, KTConstant.GroupInvit, null);
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {
                                NToast.shortToast(mContext, getString(R.string.clear_failure));
                            }
                        });
                        RongIMClient.getInstance().cleanRemoteHistoryMessages(Conversation.ConversationType.PRIVATE, KTConstant.GroupInvit, System.currentTimeMillis(), null);
                        RongIM.getInstance().clearMessages(Conversation.ConversationType.PRIVATE, KTConstant.AddGroup, new RongIMClient.ResultCallback() {
                            @Override
                            public void onSuccess(Object o) {
                                onClearSuccess((Boolean) o);
                            }

                            public void onClearSuccess(Boolean bool) {
                                RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, KTConstant.AddGroup, null);
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {
                                NToast.shortToast(mContext, getString(R.string.clear_failure));
                            }
                        });
                        RongIMClient.getInstance().cleanRemoteHistoryMessages(Conversation.ConversationType.PRIVATE, KTConstant.AddGroup, System.currentTimeMillis(), null);
                        RongIM.getInstance().clearMessages(Conversation.ConversationType.PRIVATE, KTConstant.FriendNotify, new RongIMClient.ResultCallback() {
                            @Override
                            public void onSuccess(Object o) {
                                onClearSuccess((Boolean) o);
                            }

                            public void onClearSuccess(Boolean bool) {
                                RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, KTConstant.FriendNotify, null);
                            }

                            // In this last clear the error callback is empty, so a failure here
                            // shows no toast.
                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {

                            }
                        });
                        RongIMClient.getInstance().cleanRemoteHistoryMessages(Conversation.ConversationType.PRIVATE, KTConstant.FriendNotify, System.currentTimeMillis(), null);
                        Conversation.ConversationType[] conversationTypes = new Conversation.ConversationType[]{
                                Conversation.ConversationType.PRIVATE,
                                Conversation.ConversationType.GROUP,
                                Conversation.ConversationType.DISCUSSION,
                                Conversation.ConversationType.SYSTEM,
                                Conversation.ConversationType.CUSTOMER_SERVICE,
                                Conversation.ConversationType.CHATROOM,
                                Conversation.ConversationType.PUBLIC_SERVICE,
                                Conversation.ConversationType.APP_PUBLIC_SERVICE,
                                Conversation.ConversationType.GROUP,};
                        // Requests a single page of conversations of the listed types, with a
                        // start timestamp of 0 and a count of 100, and removes each conversation
                        // returned.
                        RongIMClient.getInstance().getConversationListByPage(new RongIMClient.ResultCallback() {
                            @Override
                            public void onSuccess(Object o) {
                                onConversationsLoaded((List<Conversation>) o);
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {

                            }

                            public void onConversationsLoaded(List<Conversation> list) {
                                // An empty or null page removes nothing; only the conversations in
                                // this one page are removed.
                                if (list != null && list.size() > 0) {
                                    for (Conversation conversation : list) {
                                        RongIM.getInstance().removeConversation(conversation.getConversationType(), conversation.getTargetId(), null);
                                    }
                                }
                            }
                        }, 0L, 100, conversationTypes);
                    }
                }).show();
            }
        });
    }

    @Override
    public String getVersionName() {
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(
                    getPackageName(), 0);
            return packInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty string is returned whenever the lookup throws.
        return "";
    }

    /**
     * Posts a CheckVersion request to the WebApiByCloud.ashx endpoint and passes the decoded reply
     * to onVersionChecked through the permission gates in handleResponse.
     */
    private void requestVersionCheck(String sversion, String appType) {
        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");
        // The method name is sent RSA-processed with Url.RSA_KRY rather than as plain text.
        String httprsa = RSAUtil.httprsa("CheckVersion", Url.RSA_KRY);
        params.addBodyParameter("method", httprsa);
        // The payload holds device "2", the cached user's u_id and token, the current version and
        // the app type; it is serialized to JSON and then encrypted into "param".
        Map<String, Object> map = new HashMap<>();
        map.put("device", "2");
        map.put("u_id", UserCahe.getInstance().getUser().getU_id());
        map.put("token", UserCahe.getInstance().getUser().getToken());
        map.put("version", sversion);
        map.put("type", appType);
        String jsonStr = GsonUtil.mapToJson1(map);
        String httpencrypt = EncryptUtil.httpencrypt(jsonStr);
        params.addBodyParameter("param", httpencrypt);
        // The request time in milliseconds goes into both the body and the signature, so the same
        // value has to be used for both.
        String reqtime = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime", reqtime);
        // The signature is computed over the method cipher, the param cipher, reqtime and
        // Url.API_KEY, concatenated in that order; the same order is needed for the signature to
        // match.
        String signSource = httprsa + httpencrypt + reqtime + Url.API_KEY;
        String sign = null;
        try {
            // If MD5 is unavailable, sign stays null and the request is still sent.
            sign = Md5.getMD532(signSource);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                handleResponse(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG)
                        .show();
            }

            @Override
            public void onFinished() {
            }

            // The status is checked in order: "1" means success, "99" means the login has expired,
            // then no network, and otherwise any non-empty message from the server is shown.
            private void handleResponse(String result) {
                ServiceModel serviceModel = GsonUtil.fromJsonToObject(result, ServiceModel.class);
                if ((serviceModel != null) && serviceModel.getStatus().equals("1")) {
                    // On success the data field is an encrypted string, which is decrypted and
                    // parsed into checkVersion so that it is kept on the activity.
                    String decrypt = EncryptUtil.httpdecrypt((String) serviceModel.getData());
                    Gson gson = new Gson();
                    checkVersion = gson.fromJson(decrypt, CheckVersion.class);
                    // From API 26 on, installing a downloaded package needs the unknown-sources
                    // permission, so the settings screen is opened in place of the update flow
                    // when that permission is missing.
                    if (Build.VERSION.SDK_INT >= 26) { // android 8.0
                        boolean isInstallPermission = getPackageManager().canRequestPackageInstalls();
                        if (!isInstallPermission) {
                            Uri packageURI = Uri.parse("package:" + getPackageName());
                            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                            startActivityForResult(intent, unknownSourcesRequestCode);
                        } else {
                            onVersionChecked(checkVersion);
                        }
                    } else {
                        onVersionChecked(checkVersion);
                    }
                } else if ((serviceModel != null) && serviceModel.getStatus().equals("99")) {
                    showToast("登录信息过期，请重新登录");
                    GoLogin();
                } else if (!NetUtils.isNet(mContext)) {
                    Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                } else if (serviceModel != null && serviceModel.getMsg() != null && !serviceModel.getMsg().equals("")) {
                    Toast.makeText(mContext, serviceModel.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * An update is offered only when the decoded status is "1"; a null result or any other status
     * does nothing.
     */
    public void onVersionChecked(CheckVersion checkVersion) {
        if (checkVersion != null && checkVersion.getStatus().equals("1")) {
            // Runtime permissions exist from API 23 on, which is above LOLLIPOP_MR1, so storage
            // access is checked there before the dialog is shown.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {//判断android版本，6以上才有动态权限
                // The result of this call is not used; the decision is made by the ContextCompat
                // check on the next line.
                ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // When permission is requested, no dialog is shown on this path.
                    ActivityCompat.requestPermissions(mContext, storagePermissions, 1);
                } else {
                    showUpdateDialog(checkVersion);
                }
            } else {
                showUpdateDialog(checkVersion);
            }
        }
    }

    /**
     * Shows the server's note in a HintDialog whose behaviour depends on the forceUp value.
     */
    private void showUpdateDialog(final CheckVersion version) {
        HintDialog.HintDialogBuilder dialogBuilder = new HintDialog.HintDialogBuilder(mContext);
        dialogBuilder.setMessage(version.getNote());
        // The dialog is created from the forceUp value before the listeners are attached to the
        // builder.
        final HintDialog dialog = dialogBuilder.create(version.getForceUp());
        // The ok action opens otherUrl with a VIEW intent, for example in a browser.
        dialogBuilder.setOkListener(new HintDialog.OkListener() {
            @Override
            public void ok() {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(version.getOtherUrl());
                intent.setData(content_url);
                startActivity(intent);
            }
        });

        dialogBuilder.setConfirmListener(new HintDialog.ConfirmListener() {
            @Override
            public void onConfirm(String forceUp) {
                // When forceUp is "1", confirming sends the user to login instead of letting them
                // stay on this screen; any other value just closes the dialog.
                if (forceUp.equals("1")) {
                    GoLogin();
                } else {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }
}
