/*
 * Extends the IM kit's conversation screen with group mentions, customer-service evaluation and a
 * set of server commands that share one request envelope. A mention starts when '@' is typed in a
 * group (onTextChanged) or an "at_somebody" broadcast arrives. The chosen member is recorded in
 * KTApplication.mAtList, or mAtAll is set, and appendMention inserts the name as a colored TagSpan
 * through matchMention and replaceLastChar. afterTextChanged drops members whose text was deleted,
 * and onSendToggleClick turns what remains into MentionedInfo and clears the shared lists.
 * rongExtension and listView exist only after onCreateView, and mConversationType only after
 * initFragment receives a URI.
 */
package cn.rongcloud.im.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import cn.rongcloud.im.SealCSEvaluateInfo;
import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.db.GroupMember;
import cn.rongcloud.im.message.ClearScreenMessage;
import cn.rongcloud.im.model.SealCSEvaluateItem;
import cn.rongcloud.im.server.broadcast.BroadcastManager;
import cn.rongcloud.im.ui.activity.ConversationActivity;
import cn.rongcloud.im.ui.activity.ReadReceiptDetailActivity;
import cn.rongcloud.im.ui.widget.BottomEvaluateDialog;

import com.taltafen.qredpacket.ChooseAtMemberActivity;
import com.taltafen.qredpacket.base.KTApplication;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.http.EncryptUtil;
import com.taltafen.qredpacket.http.RSAUtil;
import com.taltafen.qredpacket.http.ServiceModel;
import com.taltafen.qredpacket.http.Url;
import com.taltafen.qredpacket.pickerimage.utils.StringUtils2;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;
import com.taltafen.qredpacket.util.NetUtils;
import com.taltafen.qredpacket.view.LoadingHelper;

import io.rong.common.RLog;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.CustomServiceConfig;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.cs.CustomServiceManager;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import io.rong.sight.R;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ConversationFragmentEx extends ConversationFragment {

    /**
     * Reads the conversation type and target from the same URI the base class receives. It then
     * registers the "at_somebody" receiver, through which another screen can insert a mention;
     * onDestroy removes that receiver by its action name.
     */
    @Override
    protected void initFragment(Uri uri) {
        super.initFragment(uri);
        if (uri != null) {
            // The last path segment is upper-cased with Locale.US so it maps to an enum constant
            // whatever the device language is. For example, a path ending in "group" becomes
            // GROUP; a segment that matches no constant makes valueOf throw
            // IllegalArgumentException.
            mConversationType = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
            // The targetId query parameter is the id used by mention lookup, the silence command,
            // GetMyRunningTips, QingPing, message sending and the evaluation call.
            mTargetId = uri.getQueryParameter("targetId");
            BroadcastManager
                    .getInstance(getActivity())
                    .addAction(
                            "at_somebody",
                            new BroadcastReceiver() {
                                @Override
                                public void onReceive(
                                        Context context,
                                        Intent intent) {
                                    // Only group conversations react. The extra named "String" is
                                    // taken as the user id of the member to mention.
                                    if (mConversationType == Conversation.ConversationType.GROUP) {
                                        final String target = intent
                                                .getStringExtra(
                                                        "String");

                                        // Members are fetched asynchronously and onError is empty,
                                        // so a failed lookup inserts nothing and shows nothing.
                                        SealUserInfoManager.getInstance()
                                                .getGroupMembers(
                                                        mTargetId,
                                                        new SealUserInfoManager.ResultCallback<List<GroupMember>>() {
                                                            @Override
                                                            public void onError(
                                                                    String errString) {

                                                            }

                                                            @Override
                                                            public void onSuccess(
                                                                    List<GroupMember> members) {
                                                                if (members != null) {
                                                                    for (GroupMember member : members) {
                                                                        // The first member whose id equals the extra wins
                                                                        // and the loop stops. Because the extra is the
                                                                        // argument of equals, a null extra matches no
                                                                        // member.
                                                                        if (member
                                                                                .getUserId()
                                                                                .equals(
                                                                                        target)) {
                                                                            // The member is added to the shared list before the
                                                                            // text is inserted. afterTextChanged, which the
                                                                            // insertion fires, keeps a listed member only while
                                                                            // its "@name " text is present, and
                                                                            // onSendToggleClick turns the list into mentioned
                                                                            // user ids.
                                                                            KTApplication.mAtList
                                                                                    .add(member);
                                                                            // Setting mLongClick first stops onTextChanged from
                                                                            // treating the '@' that appendMention inserts as a
                                                                            // typed '@' that should open the member picker.
                                                                            mLongClick = true;

                                                                            appendMention(member.getDisplayName());

                                                                            // The caret moves to the end of the text so further
                                                                            // typing follows the mention.
                                                                            rongExtension.getInputEditText()
                                                                                    .setSelection(rongExtension.getInputEditText().getText().length());
                                                                            break;
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        });

                                    }
                                }
                            });
        }
    }


    /**
     * Holds the target id parsed in initFragment. It keeps its initializer when the fragment was
     * given a null URI.
     */
    private String mTargetId = "";
    public static final String MATCH_MENTION = "@([^@^\\s^:^,^;^'，'^'；'^>^<]{1,})";

    /**
     * Stays null until initFragment parses a non-null URI. onTextChanged calls equals on it, so it
     * has to be set before the user types.
     */
    private Conversation.ConversationType mConversationType;



    /**
     * Registers the human-evaluate listener on the global RongIMClient. Each payload replaces
     * mEvaluateList, which showStartDialog hands to the evaluation dialog; onPause unregisters the
     * listener once the activity is finishing.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RongIMClient.getInstance().setCustomServiceHumanEvaluateListener(new CustomServiceManager.OnHumanEvaluateListener() {
            @Override
            public void onHumanEvaluate(JSONObject payload) {
                SealCSEvaluateInfo info = new SealCSEvaluateInfo(payload);
                mEvaluateList = info.getSealCSEvaluateInfoList();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The "at_somebody" receiver added in initFragment goes with this screen.
        BroadcastManager.getInstance(getActivity()).destroy("at_somebody");
    }

    /**
     * Posts AddBlackList_Cmd for the accounts l_u_zh in group gid. Every command method here
     * builds the same envelope. The command name, passed through RSAUtil.httprsa with Url.RSA_KRY,
     * goes as "method". The map of device "2", the cached u_id and token, the command fields and
     * the app version is serialized by GsonUtil and passed through EncryptUtil.httpencrypt as
     * "param". The current millisecond time goes as "reqtime", and "sign" is computed over the
     * other three.
     */
    private void AddBlackList_Cmd(final ArrayList<String> l_u_zh, String gid) {
        // The overlay is shown before any work, and each callback that ends the request hides it
        // with reset.
        final LoadingHelper loadingHelper = new LoadingHelper(getActivity());
        loadingHelper.show();
        // 异步动画
        if (loadingHelper != null) {
            loadingHelper.show();
        }
        RequestParams params = new RequestParams(Url.host+"WebApiByCloud.ashx");
        String method = RSAUtil.httprsa("AddBlackList_Cmd", Url.RSA_KRY);
        params.addBodyParameter("method", method);
        Map<String, Object> map = new HashMap<>();
        map.put("device", 2 + "");
        // getUser() is dereferenced directly, so a cached user has to exist before any command is
        // sent.
        map.put("u_id", (UserCahe.getInstance().getUser().getU_id()));
        map.put("token", (UserCahe.getInstance().getUser().getToken()));
        map.put("l_u_zh",l_u_zh);//这里是数组
        map.put("gid",gid);//这里是字符串
        map.put("version", getVersionName());
        // The map is serialized only once, here, so entries must all be in place before this line;
        // anything added later never reaches the server.
        String param= EncryptUtil.httpencrypt(GsonUtil.mapToJson1(map));
        params.addBodyParameter("param", param);
        // reqtime is the millisecond clock as decimal text, for example 12345 becomes "12345", and
        // it is part of the signed text.
        String reqtime = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime", reqtime);
        String sign = null;
        try {
            // The signed text is method + param + reqtime + Url.API_KEY in that order, built from
            // exactly the strings sent. If the digest algorithm is missing, the exception is only
            // printed and sign is added as null.
            sign = Md5.getMD532(method + param + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                loadingHelper.reset();

                ServiceModel model = GsonUtil.fromJsonToObject(result, ServiceModel.class);

                // Status "1" is the only success value. Any other status, or a body that parses to
                // a null model, ends the handler. A toast appears only when NetUtils reports no
                // network; a server message, even a non-blank one, is not displayed.
                if (model == null || !model.getStatus().equals("1")) {
                    if (!NetUtils.isNet(getActivity())) {
                        Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                    } else if (model != null && model.getMsg() != null && !model.getMsg().equals("")) {
                    }
                    return;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadingHelper.reset();
                // Both failure paths reset the overlay before showing a toast, so the spinner does
                // not stay up after an error or a cancellation.
                Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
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
     * Sends AddSpecialMembers_Cmd with the account list l_u_zh and group gid, using the envelope
     * and callbacks described for AddBlackList_Cmd. Success does nothing beyond hiding the
     * overlay.
     */
    private void AddSpecialMembers_Cmd(final ArrayList<String> l_u_zh, String gid) {
        final LoadingHelper loadingHelper = new LoadingHelper(getActivity());
        loadingHelper.show();
        // 异步动画
        if (loadingHelper != null) {
            loadingHelper.show();
        }
        RequestParams params = new RequestParams(Url.host+"WebApiByCloud.ashx");
        String method = RSAUtil.httprsa("AddSpecialMembers_Cmd", Url.RSA_KRY);
        params.addBodyParameter("method", method);
        Map<String, Object> map = new HashMap<>();
        map.put("device", 2 + "");
        map.put("u_id", (UserCahe.getInstance().getUser().getU_id()));
        map.put("token", (UserCahe.getInstance().getUser().getToken()));
        map.put("l_u_zh",l_u_zh);//这里是数组
        map.put("gid",gid);//这里是字符串
        map.put("version", getVersionName());
        String param= EncryptUtil.httpencrypt(GsonUtil.mapToJson1(map));
        params.addBodyParameter("param", param);
        String reqtime = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime", reqtime);
        String sign = null;
        try {
            sign = Md5.getMD532(method + param + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                loadingHelper.reset();

                ServiceModel model = GsonUtil.fromJsonToObject(result, ServiceModel.class);

                if (model == null || !model.getStatus().equals("1")) {
                    if (!NetUtils.isNet(getActivity())) {
                        Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                    } else if (model != null && model.getMsg() != null && !model.getMsg().equals("")) {
                    }
                    return;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadingHelper.reset();
                Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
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
     * Sends AddWhiteList_Cmd for the accounts l_u_zh in group gid. The flow matches
     * AddBlackList_Cmd, and a successful reply only clears the overlay.
     */
    private void AddWhiteList_Cmd(final ArrayList<String> l_u_zh, String gid) {
        final LoadingHelper loadingHelper = new LoadingHelper(getActivity());
        loadingHelper.show();
        // 异步动画
        if (loadingHelper != null) {
            loadingHelper.show();
        }
        RequestParams params = new RequestParams(Url.host+"WebApiByCloud.ashx");
        String method = RSAUtil.httprsa("AddWhiteList_Cmd", Url.RSA_KRY);
        params.addBodyParameter("method", method);
        Map<String, Object> map = new HashMap<>();
        map.put("device", 2 + "");
        map.put("u_id", (UserCahe.getInstance().getUser().getU_id()));
        map.put("token", (UserCahe.getInstance().getUser().getToken()));
        map.put("l_u_zh",l_u_zh);//这里是数组
        map.put("gid",gid);//这里是字符串
        map.put("version", getVersionName());
        String param= EncryptUtil.httpencrypt(GsonUtil.mapToJson1(map));
        params.addBodyParameter("param", param);
        String reqtime = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime", reqtime);
        String sign = null;
        try {
            sign = Md5.getMD532(method + param + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                loadingHelper.reset();

                ServiceModel model = GsonUtil.fromJsonToObject(result, ServiceModel.class);

                if (model == null || !model.getStatus().equals("1")) {
                    if (!NetUtils.isNet(getActivity())) {
                        Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                    } else if (model != null && model.getMsg() != null && !model.getMsg().equals("")) {
                    }
                    return;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadingHelper.reset();
                Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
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
     * Sends EmptyingData_Cmd with just gid besides the common fields; no account list is included.
     * The reply is checked only for failure and is otherwise unused.
     */
    private void EmptyingData_Cmd( String gid) {
        final LoadingHelper loadingHelper = new LoadingHelper(getActivity());
        loadingHelper.show();
        // 异步动画
        if (loadingHelper != null) {
            loadingHelper.show();
        }
        RequestParams params = new RequestParams(Url.host+"WebApiByCloud.ashx");
        String method = RSAUtil.httprsa("EmptyingData_Cmd", Url.RSA_KRY);
        params.addBodyParameter("method", method);
        Map<String, Object> map = new HashMap<>();
        map.put("device", 2 + "");
        map.put("u_id", (UserCahe.getInstance().getUser().getU_id()));
        map.put("token", (UserCahe.getInstance().getUser().getToken()));
        map.put("gid",gid);//这里是字符串
        map.put("version", getVersionName());
        String param= EncryptUtil.httpencrypt(GsonUtil.mapToJson1(map));
        params.addBodyParameter("param", param);
        String reqtime = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime", reqtime);
        String sign = null;
        try {
            sign = Md5.getMD532(method + param + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                loadingHelper.reset();

                ServiceModel model = GsonUtil.fromJsonToObject(result, ServiceModel.class);

                if (model == null || !model.getStatus().equals("1")) {
                    if (!NetUtils.isNet(getActivity())) {
                        Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                    } else if (model != null && model.getMsg() != null && !model.getMsg().equals("")) {
                    }
                    return;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadingHelper.reset();
                Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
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
     * Unlike the other commands, this one shows no loading overlay and takes gid from mTargetId,
     * so it has to run after initFragment. onError is silent and only cancellation shows a toast;
     * a successful reply is parsed but not used.
     */
    private void GetMyRunningTips() {
        RequestParams params = new RequestParams(Url.host+"WebApiByCloud.ashx");
        String method = RSAUtil.httprsa("GetMyRunningTips", Url.RSA_KRY);
        params.addBodyParameter("method", method);
        Map<String, Object> map = new HashMap<>();
        map.put("device", 2 + "");
        map.put("u_id", (UserCahe.getInstance().getUser().getU_id()));
        map.put("token", (UserCahe.getInstance().getUser().getToken()));
        map.put("gid", mTargetId);//这里是字符串
        map.put("version", getVersionName());
        String param= EncryptUtil.httpencrypt(GsonUtil.mapToJson1(map));
        params.addBodyParameter("param", param);
        String reqtime = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime", reqtime);
        String sign = null;
        try {
            sign = Md5.getMD532(method + param + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                ServiceModel model = GsonUtil.fromJsonToObject(result, ServiceModel.class);

                if (model == null || !model.getStatus().equals("1")) {
                    if (!NetUtils.isNet(getActivity())) {
                        Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                    } else if (model != null && model.getMsg() != null && !model.getMsg().equals("")) {
                    }
                    return;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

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
     * Sends GetOtherRunningByGid for the single account u_zh in group gid, with both values as
     * plain strings in the map.
     */
    private void GetOtherRunningByGid(String u_zh, String gid) {
        final LoadingHelper loadingHelper = new LoadingHelper(getActivity());
        loadingHelper.show();
        // 异步动画
        if (loadingHelper != null) {
            loadingHelper.show();
        }
        RequestParams params = new RequestParams(Url.host+"WebApiByCloud.ashx");
        String method = RSAUtil.httprsa("GetOtherRunningByGid", Url.RSA_KRY);
        params.addBodyParameter("method", method);
        Map<String, Object> map = new HashMap<>();
        map.put("device", 2 + "");
        map.put("u_id", (UserCahe.getInstance().getUser().getU_id()));
        map.put("token", (UserCahe.getInstance().getUser().getToken()));
        map.put("gid",gid);//这里是字符串
        map.put("u_zh",u_zh);//这里是字符串
        map.put("version", getVersionName());
        String param= EncryptUtil.httpencrypt(GsonUtil.mapToJson1(map));
        params.addBodyParameter("param", param);
        String reqtime = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime", reqtime);
        String sign = null;
        try {
            sign = Md5.getMD532(method + param + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                loadingHelper.reset();

                ServiceModel model = GsonUtil.fromJsonToObject(result, ServiceModel.class);

                if (model == null || !model.getStatus().equals("1")) {
                    if (!NetUtils.isNet(getActivity())) {
                        Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                    } else if (model != null && model.getMsg() != null && !model.getMsg().equals("")) {
                    }
                    return;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadingHelper.reset();
                Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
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
     * Keyed by robot and u_zh instead of a group id. Apart from these two map fields, the request
     * and its callbacks match the other commands.
     */
    private void GetOtherRunningTips(String robot, String u_zh) {
        final LoadingHelper loadingHelper = new LoadingHelper(getActivity());
        loadingHelper.show();
        // 异步动画
        if (loadingHelper != null) {
            loadingHelper.show();
        }
        RequestParams params = new RequestParams(Url.host+"WebApiByCloud.ashx");
        String method = RSAUtil.httprsa("GetOtherRunningTips", Url.RSA_KRY);
        params.addBodyParameter("method", method);
        Map<String, Object> map = new HashMap<>();
        map.put("device", 2 + "");
        map.put("u_id", (UserCahe.getInstance().getUser().getU_id()));
        map.put("token", (UserCahe.getInstance().getUser().getToken()));
        map.put("robot",robot);//这里是字符串
        map.put("u_zh",u_zh);//这里是字符串
        map.put("version", getVersionName());
        String param= EncryptUtil.httpencrypt(GsonUtil.mapToJson1(map));
        params.addBodyParameter("param", param);
        String reqtime = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime", reqtime);
        String sign = null;
        try {
            sign = Md5.getMD532(method + param + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                loadingHelper.reset();

                ServiceModel model = GsonUtil.fromJsonToObject(result, ServiceModel.class);

                if (model == null || !model.getStatus().equals("1")) {
                    if (!NetUtils.isNet(getActivity())) {
                        Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                    } else if (model != null && model.getMsg() != null && !model.getMsg().equals("")) {
                    }
                    return;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadingHelper.reset();
                Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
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
     * Requests GetRobbingRanking for group gid. The parsed reply is used only to decide whether to
     * show the no-network toast.
     */
    private void GetRobbingRanking(String gid) {
        final LoadingHelper loadingHelper = new LoadingHelper(getActivity());
        loadingHelper.show();
        // 异步动画
        if (loadingHelper != null) {
            loadingHelper.show();
        }
        RequestParams params = new RequestParams(Url.host+"WebApiByCloud.ashx");
        String method = RSAUtil.httprsa("GetRobbingRanking", Url.RSA_KRY);
        params.addBodyParameter("method", method);
        Map<String, Object> map = new HashMap<>();
        map.put("device", 2 + "");
        map.put("u_id", (UserCahe.getInstance().getUser().getU_id()));
        map.put("token", (UserCahe.getInstance().getUser().getToken()));
        map.put("gid", gid);
        map.put("version", getVersionName());
        String param= EncryptUtil.httpencrypt(GsonUtil.mapToJson1(map));
        params.addBodyParameter("param", param);
        String reqtime = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime", reqtime);
        String sign = null;
        try {
            sign = Md5.getMD532(method + param + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                loadingHelper.reset();

                ServiceModel model = GsonUtil.fromJsonToObject(result, ServiceModel.class);

                if (model == null || !model.getStatus().equals("1")) {
                    if (!NetUtils.isNet(getActivity())) {
                        Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                    } else if (model != null && model.getMsg() != null && !model.getMsg().equals("")) {
                    }
                    return;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadingHelper.reset();
                Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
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
     * Requests GetSendRanking for group gid, with the same overlay and error handling as the other
     * commands.
     */
    private void GetSendRanking(String gid) {
        final LoadingHelper loadingHelper = new LoadingHelper(getActivity());
        loadingHelper.show();
        // 异步动画
        if (loadingHelper != null) {
            loadingHelper.show();
        }
        RequestParams params = new RequestParams(Url.host+"WebApiByCloud.ashx");
        String method = RSAUtil.httprsa("GetSendRanking", Url.RSA_KRY);
        params.addBodyParameter("method", method);
        Map<String, Object> map = new HashMap<>();
        map.put("device", 2 + "");
        map.put("u_id", (UserCahe.getInstance().getUser().getU_id()));
        map.put("token", (UserCahe.getInstance().getUser().getToken()));
        // Concatenating with "" turns a null gid into the text "null" instead of leaving a null
        // map entry.
        map.put("gid", gid + "");
        map.put("version", getVersionName());
        String param= EncryptUtil.httpencrypt(GsonUtil.mapToJson1(map));
        params.addBodyParameter("param", param);
        String reqtime = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime", reqtime);
        String sign = null;
        try {
            sign = Md5.getMD532(method + param + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                loadingHelper.reset();

                ServiceModel model = GsonUtil.fromJsonToObject(result, ServiceModel.class);

                if (model == null || !model.getStatus().equals("1")) {
                    if (!NetUtils.isNet(getActivity())) {
                        Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                    } else if (model != null && model.getMsg() != null && !model.getMsg().equals("")) {
                    }
                    return;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadingHelper.reset();
                Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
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
     * Requests GetWinnerRanking by robot instead of by group. Success only clears the overlay.
     */
    private void GetWinnerRanking(String robot) {
        final LoadingHelper loadingHelper = new LoadingHelper(getActivity());
        loadingHelper.show();
        // 异步动画
        if (loadingHelper != null) {
            loadingHelper.show();
        }
        RequestParams params = new RequestParams(Url.host+"WebApiByCloud.ashx");
        String method = RSAUtil.httprsa("GetWinnerRanking", Url.RSA_KRY);
        params.addBodyParameter("method", method);
        Map<String, Object> map = new HashMap<>();
        map.put("device", 2 + "");
        map.put("u_id", (UserCahe.getInstance().getUser().getU_id()));
        map.put("token", (UserCahe.getInstance().getUser().getToken()));
        map.put("robot",robot);//这里是字符串
        map.put("version", getVersionName());
        String param= EncryptUtil.httpencrypt(GsonUtil.mapToJson1(map));
        params.addBodyParameter("param", param);
        String reqtime = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime", reqtime);
        String sign = null;
        try {
            sign = Md5.getMD532(method + param + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                loadingHelper.reset();

                ServiceModel model = GsonUtil.fromJsonToObject(result, ServiceModel.class);

                if (model == null || !model.getStatus().equals("1")) {
                    if (!NetUtils.isNet(getActivity())) {
                        Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                    } else if (model != null && model.getMsg() != null && !model.getMsg().equals("")) {
                    }
                    return;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadingHelper.reset();
                Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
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
     * The group-keyed counterpart of GetWinnerRanking. It sends gid in the map and otherwise
     * follows the shared envelope.
     */
    private void GetWinnerRankingByGid( String gid) {
        final LoadingHelper loadingHelper = new LoadingHelper(getActivity());
        loadingHelper.show();
        // 异步动画
        if (loadingHelper != null) {
            loadingHelper.show();
        }
        RequestParams params = new RequestParams(Url.host+"WebApiByCloud.ashx");
        String method = RSAUtil.httprsa("GetWinnerRankingByGid", Url.RSA_KRY);
        params.addBodyParameter("method", method);
        Map<String, Object> map = new HashMap<>();
        map.put("device", 2 + "");
        map.put("u_id", (UserCahe.getInstance().getUser().getU_id()));
        map.put("token", (UserCahe.getInstance().getUser().getToken()));
        map.put("gid",gid);//这里是字符串
        map.put("version", getVersionName());
        String param= EncryptUtil.httpencrypt(GsonUtil.mapToJson1(map));
        params.addBodyParameter("param", param);
        String reqtime = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime", reqtime);
        String sign = null;
        try {
            sign = Md5.getMD532(method + param + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                loadingHelper.reset();

                ServiceModel model = GsonUtil.fromJsonToObject(result, ServiceModel.class);

                if (model == null || !model.getStatus().equals("1")) {
                    if (!NetUtils.isNet(getActivity())) {
                        Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                    } else if (model != null && model.getMsg() != null && !model.getMsg().equals("")) {
                    }
                    return;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadingHelper.reset();
                Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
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
     * Asks the server about gid. Only when the status is "1" does it go on to send the
     * clear-screen message, and that message goes to mTargetId, not to gid.
     */
    private void JudgeIsAdmin( String gid) {
        final LoadingHelper loadingHelper = new LoadingHelper(getActivity());
        loadingHelper.show();
        // 异步动画
        if (loadingHelper != null) {
            loadingHelper.show();
        }
        RequestParams params = new RequestParams(Url.host+"WebApiByCloud.ashx");
        String method = RSAUtil.httprsa("JudgeIsAdmin", Url.RSA_KRY);
        params.addBodyParameter("method", method);
        Map<String, Object> map = new HashMap<>();
        map.put("device", 2 + "");
        map.put("u_id", (UserCahe.getInstance().getUser().getU_id()));
        map.put("token", (UserCahe.getInstance().getUser().getToken()));
        map.put("gid",gid);//这里是字符串
        map.put("version", getVersionName());
        String param= EncryptUtil.httpencrypt(GsonUtil.mapToJson1(map));
        params.addBodyParameter("param", param);
        String reqtime = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime", reqtime);
        String sign = null;
        try {
            sign = Md5.getMD532(method + param + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                loadingHelper.reset();

                ServiceModel model = GsonUtil.fromJsonToObject(result, ServiceModel.class);

                if (model == null || !model.getStatus().equals("1")) {
                    if (!NetUtils.isNet(getActivity())) {
                        Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                    } else if (model != null && model.getMsg() != null && !model.getMsg().equals("")) {
                    }
                    return;
                }

                // 成功
                QingPing(mTargetId);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadingHelper.reset();
                Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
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
     * Sends a ClearScreenMessage into targetId, always as a GROUP conversation whatever
     * mConversationType is. The second sendMessage argument is the push text, and all three
     * callbacks are empty, so the outcome of the send is not reported anywhere.
     */
    private void QingPing(String targetId) {
        ClearScreenMessage msg = new ClearScreenMessage();
        msg.setContent("清屏消息");
        Message sendMsg = Message.obtain(targetId, Conversation.ConversationType.GROUP, msg);
        RongIM.getInstance().sendMessage(sendMsg, "收到一条清屏消息", null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
                //消息成功存到本地数据库的回调
            }

            @Override
            public void onSuccess(Message message) {
                //消息发送成功的回调
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                //消息发送失败的回调
            }
        });
    }

    /**
     * Sends the command text "RemoveMemebersOnly", not the method's own name, with group gid and
     * the names under key l_name. On error it only resets the overlay with no toast; on cancel it
     * shows the toast without resetting.
     */
    private void RemoveMemebers_Cmd( final ArrayList<String> l_name, String gid) {
        final LoadingHelper loadingHelper = new LoadingHelper(getActivity());
        loadingHelper.show();
        // 异步动画
        if (loadingHelper != null) {
            loadingHelper.show();
        }
        RequestParams params = new RequestParams(Url.host+"WebApiByCloud.ashx");
        String method = RSAUtil.httprsa("RemoveMemebersOnly", Url.RSA_KRY);
        params.addBodyParameter("method", method);
        Map<String, Object> map = new HashMap<>();
        map.put("device", 2 + "");
        map.put("u_id", (UserCahe.getInstance().getUser().getU_id()));
        map.put("token", (UserCahe.getInstance().getUser().getToken()));
        map.put("gid", gid);
        map.put("l_name", l_name);
        map.put("version", getVersionName());
        String param= EncryptUtil.httpencrypt(GsonUtil.mapToJson1(map));
        params.addBodyParameter("param", param);
        String reqtime = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime", reqtime);
        String sign = null;
        try {
            sign = Md5.getMD532(method + param + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                loadingHelper.reset();

                ServiceModel model = GsonUtil.fromJsonToObject(result, ServiceModel.class);

                if (model == null || !model.getStatus().equals("1")) {
                    if (!NetUtils.isNet(getActivity())) {
                        Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                    } else if (model != null && model.getMsg() != null && !model.getMsg().equals("")) {
                    }
                    return;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                loadingHelper.reset();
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
     * The argument is the "forbidden" value sent for the open group.
     */
    private void UpdateGroupSilenceStatus_Cmd(final String forbidden) {
        final LoadingHelper loadingHelper = new LoadingHelper(getActivity());
        loadingHelper.show();
        // 异步动画
        if (loadingHelper != null) {
            loadingHelper.show();
        }
        RequestParams params = new RequestParams(Url.host+"WebApiByCloud.ashx");
        String method = RSAUtil.httprsa("UpdateGroupSilenceStatus_Cmd", Url.RSA_KRY);
        params.addBodyParameter("method", method);
        Map<String, Object> map = new HashMap<>();
        map.put("device", 2 + "");
        map.put("u_id", (UserCahe.getInstance().getUser().getU_id()));
        map.put("token", (UserCahe.getInstance().getUser().getToken()));
        // The group is always the open conversation's mTargetId; the argument supplies only the
        // forbidden field.
        map.put("gid", mTargetId);
        map.put("forbidden", forbidden);
        map.put("version", getVersionName());
        String param= EncryptUtil.httpencrypt(GsonUtil.mapToJson1(map));
        params.addBodyParameter("param", param);
        String reqtime = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime", reqtime);
        String sign = null;
        try {
            sign = Md5.getMD532(method + param + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                loadingHelper.reset();

                ServiceModel model = GsonUtil.fromJsonToObject(result, ServiceModel.class);

                if (model == null || !model.getStatus().equals("1")) {
                    if (!NetUtils.isNet(getActivity())) {
                        Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                    } else if (model != null && model.getMsg() != null && !model.getMsg().equals("")) {
                    }
                    return;
                }

                // 成功
                if (forbidden.equals("1")) {
                    // Reached only after status "1". A forbidden value of "1" shows the input area
                    // with no hint, and any other value hides it and shows the silence text.
                    ConversationFragmentEx.this.setKeyBoardStatus(View.VISIBLE, "");
                } else {
                    ConversationFragmentEx.this.setKeyBoardStatus(View.GONE, "全体禁言中");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadingHelper.reset();
                Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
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

    @Override
    public void onReadReceiptStateClick(io.rong.imlib.model.Message message) {
        // Read-receipt details open only for group messages. Taps on other conversation types are
        // ignored.
        if (message.getConversationType() == Conversation.ConversationType.GROUP) {
            Intent intent = new Intent(getActivity(), ReadReceiptDetailActivity.class);
            intent.putExtra("message", message);
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onShowAnnounceView(String title, String content) {
        // Forwards to the listener set through setOnShowAnnounceBarListener; without a listener
        // the announcement is dropped.
        if (onShowAnnounceListener != null) {
            onShowAnnounceListener.onShowAnnounceView(title, content);
        }
    }

    @Override
    public void onShowStarAndTabletDialog(String dialogId) {
        // The dialog id is passed on so that the evaluation submitted from showStartDialog refers
        // to that dialog.
        showStartDialog(dialogId);
    }

    @Override
    public void onWarningDialog(String s) {
        // Chat rooms suppress the base warning dialog, while every other type falls through to
        // super.
        if (getUri().getLastPathSegment().equals("chatroom"))
            return;
        super.onWarningDialog(s);
    }

    @Override
    public boolean showMoreClickItem() {
        return true;
    }

    public void appendMention(String... vauleString) {

        String newString = "";
        // Null or zero arguments insert nothing.
        if (vauleString == null || vauleString.length == 0) {
            return;
        }

        for (String string : vauleString) {

            if (string == null) {

                continue;
            }

            string = string.trim();

            if (TextUtils.isEmpty(string)) {
                continue;
            }


            // Removing '@' and spaces keeps each name in one piece for MATCH_MENTION. Otherwise
            // "@Ann Lee" would be highlighted only as "@Ann".
            string = filterDirty(string);
            if (!TextUtils.isEmpty(string)) {
                // The trailing space is part of the form that afterTextChanged searches for, "@" +
                // name + " ".
                newString += String.format("@%s ", string);
            }
        }

        if (!TextUtils.isEmpty(newString)) {
            SpannableString spannableString = new SpannableString(newString);
            // matchMention first marks each @name run in the new text as a TagSpan.
            // replaceLastChar then puts the text at the caret, consuming a '@' typed just before
            // it if there is one.
            matchMention(spannableString);
            replaceLastChar("@", spannableString);
        }

    }

    private String filterDirty(String target) {
        return target.replace("#", "").replace("@", "").replace(" ", "");
    }

    /**
     * Runs after every change to the input, including programmatic replacements. When the text is
     * empty the whole block is skipped, so mAtList, forDel and mAtAll keep their values.
     */
    @Override
    public void afterTextChanged(Editable editable) {

        String lastString = editable.toString();


        if (!StringUtils2.isEmpty(lastString)) {

            // This ends the guard set before appendMention. The insertion fires onTextChanged
            // first, while mLongClick is still true, and then this callback.
            if (rongExtension.getInputEditText().getText().length() > 0) {
                mLongClick = false;
            }


            if (KTApplication.mAtList != null && KTApplication.mAtList.size() > 0) {
                for (GroupMember groupMember : KTApplication.mAtList) {
                    String displayName = groupMember.getDisplayName();
                    // Example: if mAtList holds Alice and one letter is deleted, leaving "@Alic ",
                    // the search fails and Alice is queued in forDel.
                    if (!editable.toString().contains("@" + displayName + " ")) {
                        KTApplication.forDel.add(groupMember);
                    }
                }

                // Removal goes through the separate forDel list because removing from mAtList
                // while iterating it would throw ConcurrentModificationException.
                KTApplication.mAtList.removeAll(KTApplication.forDel);
            }

            // mAtAll survives only while the exact text that appendMention produced for the
            // all-members choice, including its trailing space, is still present.
            if (!editable.toString().contains("@所有成员 ")) {
                KTApplication.mAtAll = false;
            }

        }

    }

    public static Spannable matchMention(Spannable spannable) {

        String source = spannable.toString();

        Pattern pattern = Pattern.compile(MATCH_MENTION);

        Matcher matcher = pattern.matcher(source);

        while (matcher.find()) {

            String value = matcher.group();
            int matchStart = matcher.start();
            int matchEnd = matcher.end();

            spannable.setSpan(new TagSpan(value), matchStart, matchEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }


        return spannable;
    }

    private void replaceLastChar(String lastChar, SpannableString spannableString) {

        Editable messageInputEditable = rongExtension.getInputEditText().getText();
        int selectionStart = rongExtension.getInputEditText().getSelectionStart();
        int selectionEnd = rongExtension.getInputEditText().getSelectionEnd();
        int insertIndex = selectionStart;

        int removeStart = selectionStart - 1;


        // Only a collapsed caret past offset 0 has a preceding character to consume. With a
        // selection, the mention replaces the selected range starting at selectionStart.
        if (selectionStart == selectionEnd && selectionStart > 0) {
            CharSequence replaceCharSequence = messageInputEditable.subSequence(removeStart, selectionEnd).toString();
            if (lastChar.equals(replaceCharSequence)) {

                TagSpan[] tagSpans = messageInputEditable.getSpans(removeStart, selectionEnd, TagSpan.class);
                // A '@' covered by an existing TagSpan belongs to an earlier mention and is kept,
                // so the new text goes at the caret instead.
                if (tagSpans.length == 0) {

                    insertIndex = removeStart;
                } else {
                    insertIndex = selectionStart;
                }
            } else {
                insertIndex = selectionStart;
            }
        }


        // getSelectionStart and getSelectionEnd return -1 when the field has no selection, so both
        // bounds are clamped to 0 and the text is inserted at the start.
        if (!(insertIndex >= 0)) {
            insertIndex = 0;
        }

        // The replace runs onTextChanged and afterTextChanged synchronously, which is why callers
        // set mLongClick before calling.
        messageInputEditable.replace(insertIndex, selectionEnd >= 0 ? selectionEnd : 0, spannableString);//replace 会触发textChangeListener,设置输入Span


    }

    /**
     * Set to true just before a programmatic mention insert and cleared by the next
     * afterTextChanged with non-empty text. While it is true, a '@' entering the text does not
     * open the member picker.
     */
    private boolean mLongClick = false;

    @Override
    public void onEmoticonToggleClick(View view, ViewGroup viewGroup) {

        // Runs only while the extension panel is collapsed. After 100 ms the list takes focus and
        // jumps to its end, so the newest messages stay in view as the panel opens.
        if (!rongExtension.isExtensionExpanded()) {
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.requestFocusFromTouch();
                    listView.setSelection(listView.getCount());
                }
            }, 100);
        }

    }

    @Override
    public void onPluginToggleClick(View view, ViewGroup viewGroup) {

        // Uses the same deferred jump to the end of the list as the emoticon toggle, again only
        // while the panel is collapsed.
        if (!rongExtension.isExtensionExpanded()) {
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.requestFocusFromTouch();
                    listView.setSelection(listView.getCount());
                }
            }, 100);
        }
    }

    public static class TagSpan extends ForegroundColorSpan implements Parcelable {

        /**
         * Rebuilds through TagSpan(Parcel), which reads fields in the same order that
         * writeToParcel writes them.
         */
        public static final Creator<TagSpan> CREATOR = new Creator<TagSpan>() {
            @Override
            public TagSpan createFromParcel(Parcel in) {
                return new TagSpan(in);
            }

            @Override
            public TagSpan[] newArray(int size) {
                return new TagSpan[size];
            }
        };

        /**
         * When true, the span draws white text on a filled background instead of plain colored
         * text. changeRemoveState flips it and re-attaches the span so the change gets redrawn.
         */
        public boolean willRemove;

        private String value;

        public TagSpan(String value) {
            // The argument is the ARGB text color passed to ForegroundColorSpan, and the same
            // value serves as the background in the removal state.
            super(0xff47b9ff);
            this.value = value;
        }

        public TagSpan(Parcel in) {
            // super(in) consumes the color written by super.writeToParcel, so value has to be read
            // after it.
            super(in);
            value = in.readString();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The removal state overrides both the text color and the background, while the normal
            // state only applies the foreground color from super.
            if (willRemove) {
                ds.setColor(0xffffffff);
                ds.bgColor = 0xff47b9ff;
            } else {
                super.updateDrawState(ds);
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(value);
        }

        /**
         * Does nothing when the state is unchanged. Otherwise it stores the new state and sets the
         * span again over its current range, so the text view redraws it.
         */
        void changeRemoveState(boolean willRemove, Editable editable) {

            if (this.willRemove != willRemove) {
                this.willRemove = willRemove; //为移除 <-> 普通 switch
                int spanStart = editable.getSpanStart(this);
                int spanEnd = editable.getSpanEnd(this);
                // getSpanStart and getSpanEnd return -1 for a span that is not attached to this
                // editable, so a detached span only updates its flag.
                if (spanStart >= 0 && spanEnd >= spanStart) {
                    editable.setSpan(
                            this, spanStart, spanEnd,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

        }

        public String getValue() {
            return value;
        }

        @Override
        public String toString() {
            return "TagSpan{" +
                    "value='" + value + '\'' +
                    ", willRemove=" + willRemove +
                    '}';
        }
    }

    /**
     * Attaches mention data before sending. For blank text, nothing is sent. With mAtAll set, an
     * ALL mention is attached; with members listed, a PART mention with their ids; with neither,
     * the base class sends the plain text.
     */
    @Override
    public void onSendToggleClick(android.view.View v,
                                  String text) {


        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(text.trim())) {

            // mAtAll takes priority: when both are set, only the ALL mention is sent and the
            // member list is cleared unused.
            if (KTApplication.mAtAll) {

                TextMessage message = TextMessage.obtain(text);

                KTApplication.mAtAll = false;

                MentionedInfo mentionedInfo = new MentionedInfo(
                        MentionedInfo.MentionedType.ALL, null, null);

                if (mentionedInfo != null) {
                    message.setMentionedInfo(mentionedInfo);
                }


                Message sendMsg = Message.obtain(mTargetId, mConversationType, message);

                // Sent with null push text and a null callback, so this path skips
                // super.onSendToggleClick and any result reporting.
                RongIM.getInstance().sendMessage(sendMsg, null, null, (IRongCallback.ISendMessageCallback) null);

                if (KTApplication.mAtList != null) {
                    KTApplication.mAtList.clear();
                }

                if (KTApplication.forDel != null) {
                    KTApplication.forDel.clear();
                }
            } else if (KTApplication.mAtList != null && KTApplication.mAtList.size() > 0) {

                TextMessage message = TextMessage.obtain(text);
                // Example: mAtList holding members with ids "u1" and "u2" yields PART mention ids
                // ["u1","u2"] in list order; a member added twice appears twice.
                List<String> atIds = new ArrayList<>();
                for (GroupMember mAt : KTApplication.mAtList) {
                    atIds.add(mAt.getUserId());
                }
                MentionedInfo mentionedInfo = new MentionedInfo(
                        MentionedInfo.MentionedType.PART, atIds, null);
                if (mentionedInfo != null) {
                    message.setMentionedInfo(mentionedInfo);
                }

                Message sendMsg = Message.obtain(mTargetId, mConversationType, message);
                RongIM.getInstance().sendMessage(sendMsg, null, null, (IRongCallback.ISendMessageCallback) null);
                if (KTApplication.mAtList != null) {
                    KTApplication.mAtList.clear();
                }
                if (KTApplication.forDel != null) {
                    KTApplication.forDel.clear();
                }
            } else {
                // Without pending mentions, the base class handles the send unchanged.
                super.onSendToggleClick(v, text);
            }


        } else {
            // Text that is empty or only whitespace is logged and not sent.
            RLog.e("ConversationFragment", "text content must not be null");
        }
    }

    /**
     * Filled by the human-evaluate listener and null until a payload arrives; it is passed to the
     * dialog as it is.
     */
    private List<SealCSEvaluateItem> mEvaluateList;




    /**
     * Looked up in onCreateView, so both views are null until the fragment's view exists.
     */
    private ListView listView;
    private RongExtension rongExtension;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base view has to be built first. The input extension and the message list are then
        // found inside it, the list through its rc_layout_msg_list container.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        rongExtension = view.findViewById(io.rong.sight.R.id.rc_extension);
        listView = findViewById(findViewById(view, io.rong.sight.R.id.rc_layout_msg_list), io.rong.sight.R.id.rc_list);


        return view;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        super.onTextChanged(s, start, before, count);


        // The member picker exists only for groups. This line dereferences mConversationType, so
        // it assumes initFragment got a URI.
        if (!mConversationType.equals(Conversation.ConversationType.GROUP)) {

            return;

        }


        String copy = getCopy(getActivity());

        if (s != null && s.toString().equals(copy)) {


            //如果是粘贴复制的内容，不弹出选择对话框

            return;
        }
        //判断当输入一个字符的时候才触发
        if (s.length() > 0) {

            //如果是增加字符的时候
            if (count >= 1) {

                // Only the first inserted character is checked. Typing "@" at offset 5 gives start
                // 5, count 1 and s[5] == '@'. An inserted run that begins with '@' passes too,
                // which is why programmatic inserts set mLongClick first.
                char atStr = s.subSequence(start, start + 1).charAt(0);
                if (atStr == '@' && mLongClick == false) {


                    // 跳转至群成员选择界面
                    ChooseAtMemberActivity.setListener(new ChooseAtMemberActivity.MemberSelectListener() {

                        @Override
                        public void doresult(GroupMember mat, int result) {

                            // Results 31 and 32 are the only ones handled; any other code leaves
                            // the text and the shared lists unchanged.
                            switch (result) {

                                case 31: // 选中单个成员

                                    // Recording the member before inserting keeps it in mAtList,
                                    // because the afterTextChanged that the insertion fires finds
                                    // its "@name " text.
                                    KTApplication.mAtList.add(mat);
                                    mLongClick = true;

                                    appendMention(mat.getDisplayName());
                                    rongExtension.getInputEditText().setSelection(rongExtension.getInputEditText().getText().length());

                                    break;
                                case 32: // 选中所有成员

                                    KTApplication.mAtAll = true;
                                    mLongClick = true;

                                    if (KTApplication.mAtAll) {

                                        // The trailing space is trimmed and the inserted text
                                        // becomes "@所有成员 ", the exact form that afterTextChanged
                                        // checks to keep mAtAll.
                                        appendMention("所有成员 ");
                                        rongExtension.getInputEditText().setSelection(rongExtension.getInputEditText().getText().length());

                                    }

                                    break;
                            }
                        }
                    });
                    // The picker receives the input view, the group id, and the creator and
                    // manager flags read from ConversationActivity's static fields.
                    ChooseAtMemberActivity.start(getContext(), rongExtension.getInputEditText(),mTargetId,ConversationActivity.mIsCreate,ConversationActivity.mIsManage);


                }


            }


        }
    }


    /**
     * Keeps at most one evaluation dialog. Any dialog already showing is dismissed before a new
     * one is built with the current mEvaluateList.
     */
    public void showStartDialog(final String dialogId) {

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new BottomEvaluateDialog(getActivity(), mEvaluateList);
        dialog.show();
        dialog.setEvaluateDialogBehaviorListener(new BottomEvaluateDialog.OnEvaluateDialogBehaviorListener() {
            @Override
            public void onSubmit(int evaluateScore, String evaluateTag, CustomServiceConfig.CSEvaSolveStatus evaluateResolve, String evaluateSuggest) {
                // The final argument is a null callback, so the evaluation result is not observed.
                // The activity is finished right after the call.
                RongIMClient.getInstance().evaluateCustomService(mTargetId, evaluateScore, evaluateResolve, evaluateTag, evaluateSuggest, dialogId, null);
                if (dialog != null && getActivity() != null) {
                    getActivity().finish();
                }
            }

            @Override
            public void onCancel() {
                // Cancelling also closes the whole conversation activity, not just the dialog.
                if (dialog != null && getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // The listener is cleared only when the activity is finishing, not on every pause, so a
        // screen that comes back from the background still gets evaluation payloads. Clearing it
        // stops the global client from holding on to this fragment's listener.
        if (getActivity() != null && getActivity().isFinishing()) {
            RongIMClient.getInstance().setCustomServiceHumanEvaluateListener(null);
        }

    }

    /**
     * Tracks the evaluation dialog that showStartDialog opened last, so a later call can dismiss
     * it first.
     */
    private BottomEvaluateDialog dialog;
    private OnShowAnnounceListener onShowAnnounceListener;

    public void setOnShowAnnounceBarListener(OnShowAnnounceListener listener) {
        this.onShowAnnounceListener = listener;
    }

    /**
     * Implemented by the host to display an announcement; onShowAnnounceView calls it when one has
     * been registered.
     */
    public interface OnShowAnnounceListener {

        void onShowAnnounceView(String title, String content);

    }

    /**
     * Reads versionName from this app's package info, and every command sends it as "version". Any
     * exception, including a detached fragment whose getActivity() is null, is printed and the
     * variable's initial value is returned.
     */
    public String getVersionName() {

        // 获取packagemanager的实例

        String version = "";
        try {


            android.content.pm.PackageManager packageManager = getActivity().getPackageManager();

            PackageInfo packInfo = packageManager.getPackageInfo(getActivity().getPackageName(),
                    0);
            version = packInfo.versionName;

        } catch (Exception e) {
            e.printStackTrace();


        }

        return version;
    }
}
