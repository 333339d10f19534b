/*
 * Drives the login screen. It signs in by password or by SMS code through the model, and when the
 * returned token is not empty it connects to RongIM with it. On connection it stores the session
 * in the "config" preferences and the saved-account list in the KTConstant.JJDAi_FIRST
 * preferences, loads the IM user cache, and sends the view to profile setup, the HhNo step or
 * success. It also runs a 60-second resend countdown for verification codes. When the user's
 * NewGuide value is "0" it wipes local and remote IM conversations. onDestroy clears the view, so
 * later callbacks that check it do nothing.
 */
package com.taltafen.qredpacket.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;

import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.db.Friend;
import cn.rongcloud.im.db.Groups;
import cn.rongcloud.im.server.utils.NLog;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.taltafen.qredpacket.Mode.AccountBean;
import com.taltafen.qredpacket.Mode.User;
import com.taltafen.qredpacket.Mode.UserLoginBean;
import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.base.KTApplication;
import com.taltafen.qredpacket.base.KTConstant;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.contract.LoginContract;
import com.taltafen.qredpacket.http.ExceptionHandle;
import com.taltafen.qredpacket.http.LoginModel;
import com.taltafen.qredpacket.http.ServiceModel;
import com.taltafen.qredpacket.pickerimage.utils.StringUtil;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.StringUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * The view and model arrive through the constructor and are released in onDestroy. The outer
 * callbacks test view for null before touching the UI, so a screen that has closed just drops late
 * network results.
 */
public class LoginPresenter implements LoginContract.LoginPresenter {

    /**
     * Set once in the constructor and nulled in onDestroy. The SendCodeTimer callbacks and the
     * outer model callbacks read it on each event.
     */
    private LoginContract.LoginView view;
    /**
     * Always a LoginModel built in the constructor. onDestroy cancels it and then sets it to null.
     */
    private LoginContract.LoginModel2 model;
    /**
     * Replaced by a new timer on each successful code send. onDestroy cancels only the timer held
     * here at that moment.
     */
    SendCodeTimer sendCodeTimer;

    public LoginPresenter(LoginContract.LoginView view) {
        this.view = view;
        model = new LoginModel();
    }

    /**
     * Intentionally empty: this presenter does not use data binding.
     */
    @Override
    public void setViewDataBinding(android.databinding.ViewDataBinding viewDataBinding) {

    }

    /**
     * Records a successful login. The first argument must be a UserLoginBean, or the cast throws
     * ClassCastException. It always caches the user, stores the phone and clears login_invalid.
     * Only when addAccount is 1 does it also update the saved account list, which is kept newest
     * first.
     */
    public void saveLoginInfo(Object userLoginBean, String phone, String pwd, int addAccount){

        User user = ((UserLoginBean) userLoginBean).getM_UserInfo();
        UserCahe.getInstance().setUser(user);
        // This is a different preferences file from the "config" file that the login callbacks
        // write. Mode 0 is MODE_PRIVATE.
        SharedPreferences preferences = KTApplication.getInstance().getSharedPreferences(KTConstant.JJDAi_FIRST, 0);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString("phone",phone);
        edit.putBoolean("login_invalid", false);
        // commit writes synchronously, so phone and login_invalid are on disk before the account
        // list is touched.
        edit.commit();

        if(addAccount == 1){

            // AccountList holds a JSON array of AccountBean. An empty string means no account has
            // been saved yet and leads to the else branch.
            String accountsJson = preferences.getString("AccountList", "");

            if(!StringUtil.isEmpty(accountsJson)){

                // Runs only when a saved list already exists, before that list is parsed.
                view.showCodeButton(true);

                List<AccountBean> accounts = new ArrayList<>();
                Gson gson = new Gson();
                // getAsJsonArray throws IllegalStateException if the stored JSON is not an array,
                // so AccountList must only ever be written as an array, as every write below does.
                JsonArray asJsonArray = new JsonParser().parse(accountsJson).getAsJsonArray();
                accounts = GsonUtil.JSONArrayToList(asJsonArray,AccountBean.class);

                for(AccountBean account:accounts){
                    // Entries are matched by u_name against the phone. On a match the entry moves
                    // to the front with a refreshed head image and nickname, and its stored pwd is
                    // kept unchanged. For example, a list [A, B, C] with a login as C becomes [C,
                    // A, B].
                    if(account.getU_name().equals(phone)){

                        // The method returns right after remove and add, so the for-each never
                        // advances over the changed list. Advancing would throw
                        // ConcurrentModificationException.
                        accounts.remove(account);
                        account.setU_headimgurl(user.getU_headimgurl());
                        account.setNickname(user.getU_name());
                        accounts.add(0,account);

                        Log.d("","");
                        String json = new Gson().toJson(accounts);
                        edit.putString("AccountList", json);
                        edit.commit();
                        return;
                    }
                }
                // No saved entry has this phone, so a new one is put first. For code logins pwd
                // arrives as "", so the saved password is empty.
                AccountBean accountBean = new AccountBean();
                accountBean.setU_headimgurl(user.getU_headimgurl());
                accountBean.setU_name(phone);
                accountBean.setPwd(pwd);
                accountBean.setNickname(user.getU_name());
                accounts.add(0,accountBean);
                String json = new Gson().toJson(accounts);
                edit.putString("AccountList", json);
                edit.commit();
            }else{

                // With no saved list, the new account becomes the only entry.
                List<AccountBean> accounts = new ArrayList<>();
                AccountBean accountBean = new AccountBean();
                accountBean.setU_headimgurl(user.getU_headimgurl());
                accountBean.setU_name(phone);
                accountBean.setPwd(pwd);
                accounts.add(0,accountBean);
                // The nickname is set after add, but the list holds the same object, so the JSON
                // below still contains it.
                accountBean.setNickname(user.getU_name());
                String json = new Gson().toJson(accounts);
                edit.putString("AccountList", json);
                edit.commit();
            }
        }
    }

    /**
     * Password login. The second argument goes to UserLogin and later to saveLoginInfo as the
     * password. Success depends on both the server call and the RongIM connect succeeding. Each
     * reported failure closes the load dialog and shows a toast.
     */
    @Override
    public void login(String phone, String code, String registrationID) {
        if (view != null) {
            // Shown here and closed in every callback below that reports a result.
            view.showLoadDialog();
            model.UserLogin(new BaseCallbackListener() {
                @Override
                public void onSuccess(Object o) {
                    if (view != null) {
                        // The model must hand a UserLoginBean to onSuccess, or this cast throws.
                        UserLoginBean bean = (UserLoginBean) o;
                        User user = bean.getM_UserInfo();
                        final String token = user.getToken();
                        // An empty token skips the IM connect entirely, so none of the branches
                        // inside run.
                        if (!TextUtils.isEmpty(token)) {
                            RongIM.connect(token, new RongIMClient.ConnectCallback() {

                                @Override
                                public void onTokenIncorrect() {

                                    NLog.e("connect", "onTokenIncorrect");
                                    view.closeLoadDialog();
                                    view.showToast("rm登陆失败");
                                }

                                @Override
                                public void onSuccess(String userid) {

                                    NLog.e("connect", "onSuccess userid:" + userid);

                                    // AddAccount is read before it is reset further down, so the
                                    // flag only affects this one login.
                                    SharedPreferences preferences = KTApplication.getInstance().getSharedPreferences("config", Context.MODE_PRIVATE);
                                    int addaccount = preferences.getInt("AddAccount", 0);
                                    NLog.e("CLY", addaccount + "aaaaaaaaaaaaaaaaaa");

                                    SharedPreferences.Editor edit = preferences.edit();

                                    // The session stored here includes the id returned by RongIM,
                                    // not an id from the login response.
                                    edit.putString("loginid", userid);
                                    String nickname = bean.getM_UserInfo().getU_name();
                                    String userPortrait = bean.getM_UserInfo().getU_headimgurl();
                                    edit.putString("loginnickname", nickname);
                                    edit.putString("loginPortrait", userPortrait);
                                    edit.putString("loginToken", token);
                                    edit.putString("loginphone", phone);
                                    // No password is kept here: nothing reads it back.
                                    edit.putString("loginpassword", "");
                                    edit.commit();

                                    // Passes code as the password and the AddAccount flag. Only a
                                    // value of 1 updates the saved account list.
                                    saveLoginInfo(o,phone,code,addaccount);

                                    // The editor is reused after commit and commits again. This
                                    // clears the flag so a later login does not add an account
                                    // unless the flag is set again.
                                    edit.putInt("AddAccount", 0);
                                    edit.commit();

                                    // getAllUserInfoState is reset before openDB and
                                    // getAllUserInfo run.
                                    KTApplication.getInstance().getSharedPreferences("config", Activity.MODE_PRIVATE).edit().putInt("getAllUserInfoState", 0).commit();
                                    SealUserInfoManager.getInstance().openDB();
                                    io.rong.imlib.model.UserInfo userInfo = new io.rong.imlib.model.UserInfo
                                            (userid,
                                                    nickname,
                                                    Uri.parse(userPortrait));
                                    // The IM layer gets the current user's id, nickname and
                                    // portrait before the full user sync starts.
                                    RongIM.getInstance().setCurrentUserInfo(userInfo);
                                    RongIM.getInstance().refreshUserInfoCache(userInfo);
                                    SealUserInfoManager.getInstance().getAllUserInfo();

                                    view.closeLoadDialog();

                                    // Routing works like this: an empty u_name sends the user to
                                    // profile setup; otherwise an empty HhNo sends them to the
                                    // HhNo step; otherwise login succeeds. For example, a user
                                    // with a name but no HhNo gets onHhNoMissing and never reaches
                                    // the success toast.
                                    if(StringUtil.isEmpty(bean.getM_UserInfo().getU_name())){
                                        view.onProfileIncomplete();
                                        view.finishActivity();
                                    }else{
                                        if(StringUtil.isEmpty(bean.getM_UserInfo().getHhNo())){
                                            view.onHhNoMissing();
                                            view.finishActivity();
                                        }else {
                                            // A NewGuide value of "0" wipes conversations before
                                            // success is reported. The wipe runs asynchronously,
                                            // so it may still be going on after finishActivity.
                                            if(bean.getM_UserInfo().getNewGuide().equals("0")){
                                                clearConversations();
                                            }
                                            view.showToast("登陆成功");
                                            view.onLoginSuccess();
                                            view.finishActivity();
                                        }
                                    }

                                }

                                // A connect error leaves the server login and token in place.
                                // Nothing is written to preferences on this path.
                                @Override
                                public void onError(RongIMClient.ErrorCode errorCode) {

                                    NLog.e("connect", "onError errorcode:" + errorCode.getValue());
                                    view.closeLoadDialog();
                                    view.showToast("rm登陆失败");
                                }
                            });
                        }
                    }
                }

                // The model must pass an ExceptionHandle.ResponeThrowable here, because its
                // message is shown directly.
                @Override
                public void onError(Throwable e) {
                    if (view != null) {
                        view.closeLoadDialog();
                        view.showToast(((ExceptionHandle.ResponeThrowable) e).message);
                    }
                }

                // A server-side failure: the model must pass a ServiceModel, whose message is
                // shown.
                @Override
                public void onFaile(Object o) {
                    if (view != null) {
                        view.closeLoadDialog();
                        view.showToast(((ServiceModel) o).getMsg());
                    }
                }

                @Override
                public void onStart() {

                }
            }, phone, code, registrationID);
        }
    }

    /**
     * SMS-code login. It follows the same flow as login, with two differences: loginphone stores
     * the user's u_id, and the saved account gets an empty password.
     */
    @Override
    public void loginByCode(String phone, String code, String registrationID) {
        if (view != null) {
            view.showLoadDialog();
            model.UserLoginByCode(new BaseCallbackListener() {
                @Override
                public void onSuccess(Object o) {
                    if (view != null) {
                        UserLoginBean bean = (UserLoginBean) o;
                        User user = bean.getM_UserInfo();
                        final String token = user.getToken();
                        if (!TextUtils.isEmpty(token)) {
                            RongIM.connect(token, new RongIMClient.ConnectCallback() {

                                @Override
                                public void onTokenIncorrect() {

                                    NLog.e("connect", "onTokenIncorrect");
                                    view.closeLoadDialog();
                                    view.showToast("rm登陆失败");
                                }

                                @Override
                                public void onSuccess(String userid) {

                                    NLog.e("connect", "onSuccess userid:" + userid);

                                    SharedPreferences preferences = KTApplication.getInstance().getSharedPreferences("config", Context.MODE_PRIVATE);
                                    int addaccount = preferences.getInt("AddAccount", 0);
                                    NLog.e("CLY", addaccount + "aaaaaaaaaaaaaaaaaa");

                                    SharedPreferences.Editor edit = preferences.edit();

                                    edit.putString("loginid", userid);
                                    String nickname = bean.getM_UserInfo().getU_name();
                                    String userPortrait = bean.getM_UserInfo().getU_headimgurl();
                                    edit.putString("loginnickname", nickname);
                                    edit.putString("loginPortrait", userPortrait);
                                    edit.putString("loginToken", token);
                                    // Unlike password login, this stores u_id from the response
                                    // rather than the phone that was typed in.
                                    edit.putString("loginphone", ((UserLoginBean) o).getM_UserInfo().getU_id());
                                    edit.putString("loginpassword", "");
                                    edit.commit();

                                    // The empty string becomes the pwd of any newly saved account
                                    // entry. An existing entry keeps its old pwd.
                                    saveLoginInfo(o, phone, "", addaccount);

                                    edit.putInt("AddAccount", 0);
                                    edit.commit();

                                    KTApplication.getInstance().getSharedPreferences("config", Activity.MODE_PRIVATE).edit().putInt("getAllUserInfoState", 0).commit();
                                    SealUserInfoManager.getInstance().openDB();
                                    io.rong.imlib.model.UserInfo userInfo = new io.rong.imlib.model.UserInfo
                                            (userid,
                                                    nickname,
                                                    Uri.parse(userPortrait));
                                    RongIM.getInstance().setCurrentUserInfo(userInfo);
                                    RongIM.getInstance().refreshUserInfoCache(userInfo);
                                    SealUserInfoManager.getInstance().getAllUserInfo();

                                    view.closeLoadDialog();

                                    if(StringUtil.isEmpty(bean.getM_UserInfo().getU_name())){
                                        view.onProfileIncomplete();
                                        view.finishActivity();
                                    }else{
                                        if(StringUtil.isEmpty(bean.getM_UserInfo().getHhNo())){
                                            view.onHhNoMissing();
                                            view.finishActivity();
                                        }else {
                                            if(bean.getM_UserInfo().getNewGuide().equals("0")){
                                                clearConversations();
                                            }
                                            view.showToast("登陆成功");
                                            view.onLoginSuccess();
                                            view.finishActivity();
                                        }
                                    }

                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode errorCode) {

                                    NLog.e("connect", "onError errorcode:" + errorCode.getValue());
                                    view.closeLoadDialog();
                                    view.showToast("rm登陆失败");
                                }
                            });
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if (view != null) {
                        view.closeLoadDialog();
                        view.showToast(((ExceptionHandle.ResponeThrowable) e).message);
                    }
                }

                @Override
                public void onFaile(Object o) {
                    if (view != null) {
                        view.closeLoadDialog();
                        view.showToast(((ServiceModel) o).getMsg());
                    }
                }

                @Override
                public void onStart() {

                }
            }, phone, code, registrationID);
        }
    }

    /**
     * Asks the server to send a code. Before the request it passes false with empty text to
     * showCodeResult. It passes true again if the request errors, and otherwise hands control to
     * the countdown.
     */
    @Override
    public void sendVerifyCode(String phone) {
        if (view != null) {
            // An empty phone only shows a toast. No request is made and the view state is left
            // unchanged.
            if (StringUtils.isEmpty(phone)) {
                view.showToast("请输入手机号码");
            } else {
                view.showCodeResult(false, "");
                view.showLoadDialog();
                model.sendCode(new BaseCallbackListener() {
                    @Override
                    public void onSuccess(Object o) {
                        if (view != null) {
                            view.closeLoadDialog();
                            view.showToast("验证码发送成功");
                            // A 60 000 ms timer with 1 000 ms ticks gives about sixty updates
                            // before onFinish.
                            sendCodeTimer = new SendCodeTimer(60000, 1000);
                            sendCodeTimer.start();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network error shows no toast, unlike onFaile below, but it restores
                        // the button state the same way.
                        if (view != null) {
                            view.closeLoadDialog();
                            view.showCodeResult(true, "");
                        }
                    }

                    @Override
                    public void onFaile(Object o) {
                        if (view != null) {
                            view.closeLoadDialog();
                            view.showCodeResult(true, "");
                            view.showToast(((ServiceModel) o).getMsg());
                        }
                    }

                    @Override
                    public void onStart() {

                    }

                }, phone);
            }
        }
    }

    /**
     * 发送验证码计时器
     */
    class SendCodeTimer extends CountDownTimer {

        /**
         * Takes the total duration and tick interval in milliseconds and passes them unchanged to
         * CountDownTimer.
         */
        public SendCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }


        /**
         * Integer division rounds down. For example, 59 987 ms left shows "59秒" and 999 ms shows
         * "0秒".
         */
        @Override
        public void onTick(long millisUntilFinished) {
            if (view != null) {
                view.showCodeResult(false, (millisUntilFinished / 1000) + "秒");
            }
        }

        /**
         * Called once when the countdown ends. Cancelling the timer in onDestroy stops it from
         * being called.
         */
        @Override
        public void onFinish() {
            if (view != null) {
                view.showCodeResult(true, "重新发送");
            }
        }
    }

    /**
     * The view is nulled first, so callbacks already queued see null and skip the UI. The model
     * request and the countdown are then cancelled.
     */
    @Override
    public void onDestroy() {
        Log.e("hdltag", "onStart(LoginPresenterIml.java:82):View已经被销毁了");
        this.view = null;
        if (model != null) {
            model.cancel();
        }
        model = null;
        if (sendCodeTimer != null) {
            sendCodeTimer.cancel();
        }
        // This only asks the VM to collect garbage, and the VM is free to ignore the request.
        System.gc();
    }



    int retryCount = 0;

    /**
     * Wipes IM history for every friend and group that SealUserInfoManager returns, and for four
     * fixed KTConstant targets. It then removes the conversations on the first page of the list.
     * All steps run asynchronously, with no order between them. Errors in any step are ignored.
     */
    private void clearConversations() {

        // Each friend's private chat is cleared locally. Only when that clear succeeds is the
        // conversation entry removed.
        SealUserInfoManager.getInstance().getFriends(new SealUserInfoManager.ResultCallback<List<Friend>>() {
            @Override
            public void onSuccess(List<Friend> users) {
                if (users != null) {
                    for (final Friend f : users) {
                        RongIM.getInstance().clearMessages(Conversation.ConversationType.PRIVATE, f.getUserId(), new RongIMClient.ResultCallback<Boolean>() {

                            @Override
                            public void onSuccess(Boolean aBoolean) {
                                RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, f.getUserId(), null);
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode e) {

                            }
                        });
                        // Deletes server-side history up to now. The null callback means the
                        // result is never checked.
                        RongIMClient.getInstance().cleanRemoteHistoryMessages(Conversation.ConversationType.PRIVATE, f.getUserId(), System.currentTimeMillis(), null);
                    }

                }
            }

            @Override
            public void onError(String errString) {

            }
        });

        // Groups get the same treatment as friends, using the GROUP conversation type and the
        // group id.
        SealUserInfoManager.getInstance().getGroups(new SealUserInfoManager.ResultCallback<List<Groups>>() {
            @Override
            public void onSuccess(List<Groups> groupsList) {
                if (groupsList != null) {
                    for (final Groups g : groupsList) {
                        RongIM.getInstance().clearMessages(Conversation.ConversationType.GROUP, g.getGroupsId(), new RongIMClient.ResultCallback<Boolean>() {

                            @Override
                            public void onSuccess(Boolean aBoolean) {
                                RongIM.getInstance().removeConversation(Conversation.ConversationType.GROUP, g.getGroupsId(), null);
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode e) {

                            }
                        });
                        RongIMClient.getInstance().cleanRemoteHistoryMessages(Conversation.ConversationType.GROUP, g.getGroupsId(), System.currentTimeMillis(), null);
                    }
                }
            }

            @Override
            public void onError(String errString) {

            }
        });


        // The system-message conversation is cleared locally, removed, and purged remotely, in the
        // same way.
        RongIM.getInstance().clearMessages(Conversation.ConversationType.SYSTEM, KTConstant.SystemMsg, new RongIMClient.ResultCallback<Boolean>() {

            @Override
            public void onSuccess(Boolean aBoolean) {
                RongIM.getInstance().removeConversation(Conversation.ConversationType.SYSTEM, KTConstant.SystemMsg, null);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {

            }
        });
        RongIMClient.getInstance().cleanRemoteHistoryMessages(Conversation.ConversationType.SYSTEM, KTConstant.SystemMsg, System.currentTimeMillis(), null);

        // Fixed notification targets are stored as PRIVATE conversations, so they are cleared
        // under that type.
        RongIM.getInstance().clearMessages(Conversation.ConversationType.PRIVATE, KTConstant.GroupInvit, new RongIMClient.ResultCallback<Boolean>() {

            @Override
            public void onSuccess(Boolean aBoolean) {
                RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, KTConstant.GroupInvit, null);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {

            }
        });
        RongIMClient.getInstance().cleanRemoteHistoryMessages(Conversation.ConversationType.PRIVATE, KTConstant.GroupInvit, System.currentTimeMillis(), null);

        RongIM.getInstance().clearMessages(Conversation.ConversationType.PRIVATE, KTConstant.AddGroup, new RongIMClient.ResultCallback<Boolean>() {

            @Override
            public void onSuccess(Boolean aBoolean) {
                RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, KTConstant.AddGroup, null);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {

            }
        });
        RongIMClient.getInstance().cleanRemoteHistoryMessages(Conversation.ConversationType.PRIVATE, KTConstant.AddGroup, System.currentTimeMillis(), null);


        RongIM.getInstance().clearMessages(Conversation.ConversationType.PRIVATE, KTConstant.FriendNotify, new RongIMClient.ResultCallback<Boolean>() {

            @Override
            public void onSuccess(Boolean aBoolean) {
                RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, KTConstant.FriendNotify, null);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {

            }
        });
        RongIMClient.getInstance().cleanRemoteHistoryMessages(Conversation.ConversationType.PRIVATE, KTConstant.FriendNotify, System.currentTimeMillis(), null);


        // These types restrict which conversations the page query below returns.
        Conversation.ConversationType[] conversationTypes = {
                Conversation.ConversationType.PRIVATE,
                Conversation.ConversationType.GROUP,
                Conversation.ConversationType.DISCUSSION,
                Conversation.ConversationType.SYSTEM,
                Conversation.ConversationType.CUSTOMER_SERVICE,
                Conversation.ConversationType.CHATROOM,
                Conversation.ConversationType.PUBLIC_SERVICE,
                Conversation.ConversationType.APP_PUBLIC_SERVICE,
                Conversation.ConversationType.GROUP};

        // Fetches one page of up to 100 conversations, starting from timestamp 0, for the types
        // above.
        RongIMClient.getInstance().getConversationListByPage(new RongIMClient.ResultCallback<List<Conversation>>() {

            @Override
            public void onSuccess(List<Conversation> conversations) {

                if (conversations != null && conversations.size() > 0) {
                    for (Conversation c : conversations) {
                        // Removes only the list entries. Their messages were handled by the
                        // earlier clear calls or are left as they are.
                        RongIM.getInstance().removeConversation(c.getConversationType(), c.getTargetId(), null);
                    }
                }

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        }, 0L, 100, conversationTypes);
    }
}
