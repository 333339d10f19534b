/*
 * Shows the profile of a group member who is not the current user's friend and lets the viewer act
 * on that member. initView reads targetId, groupId and the caller's creator/manager flags from the
 * launching Intent. It then fills the views from an asynchronous member lookup, and separately
 * loads the join method and the blacklist state. The two switches go through onCheckedChanged to
 * signed POST requests (mute or unmute) or to blacklist calls, and each failure path sets the
 * switch back with its listener detached. Removing the member goes through a confirm dialog and
 * this activity's own doInBackground/onSuccess for request code 23, which closes the screen on
 * success.
 */
package com.taltafen.qredpacket;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.rongcloud.im.GroupMemberEngine1;
import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.db.GroupMember;
import cn.rongcloud.im.server.SealAction;
import cn.rongcloud.im.server.network.async.AsyncTaskManager;
import cn.rongcloud.im.server.network.async.OnDataListener;
import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.response.BlackResponse;
import cn.rongcloud.im.server.response.DeleteGroupMemberResponse;
import cn.rongcloud.im.server.response.GetGroupMemberInfoResponse;
import cn.rongcloud.im.server.response.GetUserInfoByIdResponse1;
import cn.rongcloud.im.server.utils.NToast;
import cn.rongcloud.im.server.widget.LoadDialog;
import cn.rongcloud.im.server.widget.SelectableRoundedImageView;
import cn.rongcloud.im.ui.widget.switchbutton.SwitchButton;

import com.google.gson.Gson;
import com.taltafen.haihai.R;
import com.taltafen.qredpacket.Mode.GroupMemberModel;
import com.taltafen.qredpacket.Mode.InfoModel;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.http.EncryptUtil;
import com.taltafen.qredpacket.http.RSAUtil;
import com.taltafen.qredpacket.http.ServiceModel;
import com.taltafen.qredpacket.http.Url;
import com.taltafen.qredpacket.pickerimage.utils.StringUtils2;
import com.taltafen.qredpacket.util.ActivityController;
import com.taltafen.qredpacket.util.DialogCreator;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;
import com.taltafen.qredpacket.util.NetUtils;
import com.taltafen.qredpacket.util.ShowImageUtils;
import com.taltafen.qredpacket.util.StatusBarUtils;
import com.taltafen.qredpacket.util.ToastUtil;
import com.taltafen.qredpacket.view.LoadingHelper;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.x;
import org.xutils.common.Callback;
import org.xutils.common.Callback.CancelledException;
import org.xutils.http.RequestParams;

/**
 * Listens for its own clicks and switch changes, and also receives the results of request code 23
 * through the doInBackground/onSuccess/onFailure overrides at the end of the class.
 */
public class GroupNotFriendActivity extends KTBaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    private ImageButton returnButton;
    private RelativeLayout enterWayLayout;
    RelativeLayout sendBusinessLayout;
    SwitchButton blackSwitch;
    private TextView wayText;
    private TextView nickNameText;
    private TextView signatureText;
    private TextView userNameText;
    SwitchButton silenceSwitch;
    private SelectableRoundedImageView photoImage;
    private RelativeLayout goToChatLayout;
    private Button deleteMemberButton;
    private Button addFriendButton;
    /**
     * Ids sent with the delete request; the confirm button appends to this list, doInBackground
     * passes the whole list, and onSuccess matches only the entry at index 0.
     */
    private List<String> memberIds = new ArrayList<>();
    RelativeLayout silenceLayout;
    long oneYearMillis = 31536000000l;
    /**
     * Group id from the "groupId" extra; when it is empty, the join-method request and the delete
     * button's click listener are skipped.
     */
    String groupId;
    /**
     * The user id of the member on show, from the "targetId" extra; every request on this screen
     * is made for this id.
     */
    private String targetId;
    /**
     * isCreator and isManager describe the viewer, not the member, and come from the "mIsCreator"
     * and "mIsManage" extras, defaulting to false.
     */
    boolean isCreator;
    boolean isManager;
    /**
     * Recreated on each press of the delete button; the confirm and cancel handlers dismiss
     * whichever instance this field holds at that moment.
     */
    Dialog deleteMemberDialog;
    /**
     * Stays null until the member lookup calls back, so each click handler that reads it checks
     * for null first.
     */
    private GetGroupMemberInfoResponse.ResultEntity memberInfo;
    /**
     * isAdmin and isOwner are set only in the member callback, from the target's role values 2 and
     * 0, and they only decide whether the chat entry is shown.
     */
    boolean isAdmin;
    boolean isOwner;
    private String currentUserId;
    private String displayName;
    private boolean initialized = false;
    ImageView twoCodeImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_not_friend);
    }

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public void initView() {
        setHeadVisibility(View.GONE);
        StatusBarUtils.setWindowStatusBarColor(mContext, R.color.actionbar_bg_new);
        photoImage = findViewById(R.id.iv_friendPhoto);
        nickNameText = findViewById(R.id.tv_nickName);
        signatureText = findViewById(R.id.tv_signature);
        userNameText = findViewById(R.id.tv_userName);
        userNameText.setOnClickListener(this);
        enterWayLayout = findViewById(R.id.enter_way_layout);
        wayText = findViewById(R.id.way_tv);
        goToChatLayout = findViewById(R.id.btn_goToChat);
        returnButton = findViewById(R.id.return_btn);
        addFriendButton = findViewById(R.id.chat_detail_add_friend);
        deleteMemberButton = findViewById(R.id.chat_detail_del_member);
        sendBusinessLayout = findViewById(R.id.send_bussine_tofriend);
        sendBusinessLayout.setOnClickListener(this);
        // One loading dialog covers only the member lookup; it is dismissed in onResult whether or
        // not the result is null.
        final Dialog loadingDialog = DialogCreator.createLoadingDialog(this, getString(R.string.jmui_loading));
        loadingDialog.show();
        Intent intent = getIntent();
        targetId = intent.getStringExtra("targetId");
        isCreator = intent.getBooleanExtra("mIsCreator", false);
        isManager = intent.getBooleanExtra("mIsManage", false);
        silenceLayout = findViewById(R.id.btn_set_slience);
        blackSwitch = findViewById(R.id.setblack_slip_btn);
        silenceSwitch = findViewById(R.id.setslience_slip_btn);
        // First visibility pass, based only on the viewer's flags; the member callback later
        // recomputes these rows from the target's role as well.
        if (isCreator || isManager) {
            goToChatLayout.setVisibility(View.VISIBLE);
            silenceLayout.setVisibility(View.VISIBLE);
            silenceSwitch = findViewById(R.id.setslience_slip_btn);
        } else {
            silenceLayout.setVisibility(View.GONE);
            goToChatLayout.setVisibility(View.GONE);
        }
        groupId = getIntent().getStringExtra("groupId");
        // Visibility, the texts and the silence switch state are applied only when the result is
        // non-null; on a null result the dialog closes and the views keep their defaults.
        GroupMemberEngine1.getInstance(mContext).startEngine(groupId, targetId, new GroupMemberEngine1.IGroupMembersCallback() {
            @Override
            public void onResult(GetGroupMemberInfoResponse.ResultEntity result) {
                loadingDialog.dismiss();
                if (result != null) {
                    // Role 0 hides delete and silence no matter who is viewing; role 2 shows them
                    // only to a creator viewer; any other role shows them to a creator or manager
                    // viewer.
                    if ((result.getRole()) == 0) {
                        isOwner = true;
                        deleteMemberButton.setVisibility(View.GONE);
                        silenceLayout.setVisibility(View.GONE);
                    } else if ((result.getRole()) == 2) {
                        isAdmin = true;
                        if (isCreator) {
                            deleteMemberButton.setVisibility(View.VISIBLE);
                            silenceLayout.setVisibility(View.VISIBLE);
                        } else {
                            deleteMemberButton.setVisibility(View.GONE);
                            silenceLayout.setVisibility(View.GONE);
                        }
                    } else {
                        if (isCreator || isManager) {
                            deleteMemberButton.setVisibility(View.VISIBLE);
                            silenceLayout.setVisibility(View.VISIBLE);
                        } else {
                            deleteMemberButton.setVisibility(View.GONE);
                            silenceLayout.setVisibility(View.GONE);
                        }
                    }
                    memberInfo = result;
                    ShowImageUtils.showImageViewNormal(mContext,photoImage,result.getUser().getPortraitUri());
                    // The prefix is shown as a label, while the raw getHhNo value is what the
                    // tv_userName click copies to the clipboard.
                    userNameText.setText("啾啾号:" + memberInfo.getUser().getHhNo());
                    displayName = result.getDisplayName();
                    nickNameText.setText("昵称: "+displayName);
                    signatureText.setText(result.getSignature());
                    // The chat entry is shown when the viewer is creator or manager, or when the
                    // target has role 0 or 2; for example, a plain viewer who looks at a role-1
                    // member gets no chat entry.
                    if (isCreator || isManager) {
                        goToChatLayout.setVisibility(View.VISIBLE);
                    } else {
                        if (isOwner) {
                            goToChatLayout.setVisibility(View.VISIBLE);
                        } else if (isAdmin) {
                            goToChatLayout.setVisibility(View.VISIBLE);
                        } else {
                            goToChatLayout.setVisibility(View.GONE);
                        }
                    }
                    // Only the exact string "True" checks the silence switch; "true" or any other
                    // value leaves it off.
                    if (result.getKeep_silence().equals("True")) {
                        // The listener is removed before setChecked so that this change does not
                        // reach onCheckedChanged and send a mute or unmute request; it is
                        // reattached right after.
                        silenceSwitch.setOnCheckedChangeListener(null);
                        silenceSwitch.setChecked(true);
                        silenceSwitch.setOnCheckedChangeListener(GroupNotFriendActivity.this);
                    } else {
                        silenceSwitch.setOnCheckedChangeListener(null);
                        silenceSwitch.setChecked(false);
                        silenceSwitch.setOnCheckedChangeListener(GroupNotFriendActivity.this);
                    }
                }

            }
        });
        currentUserId = RongIM.getInstance().getCurrentUserId();
        photoImage.setOnClickListener(this);
        addFriendButton.setOnClickListener(this);
        returnButton.setOnClickListener(this);
        goToChatLayout.setOnClickListener(this);
        twoCodeImage=findViewById(R.id.two_code_img);
        twoCodeImage.setOnClickListener(this);
        // The join-method row is hidden in both branches; loadEnterWay still fills wayText, and a
        // failed response from that request closes the screen.
        if (StringUtils2.isEmpty(groupId)) {
            enterWayLayout.setVisibility(View.GONE);
        } else {
            enterWayLayout.setVisibility(View.GONE);
            loadEnterWay(groupId, targetId);

           // The delete button gets its click listener only here, so it reacts only when a groupId
           // is present and the viewer is creator or manager. If the member callback runs after
           // this line, its role-based visibility wins.
           if(isManager||isCreator){
               deleteMemberButton.setVisibility(View.VISIBLE);
               deleteMemberButton.setOnClickListener(this);
           }else{
               deleteMemberButton.setVisibility(View.GONE);
           }
        }
        // Runs even without a groupId, because the blacklist state depends only on targetId.
        loadBlacklistState();
    }

    @Override
    public void initData() {

    }

    /**
     * Fetches how the member joined the group. The request is built the same way in the three POST
     * helpers: an RSA-wrapped method name, an encrypted JSON param map, a millisecond reqtime, and
     * an MD5 sign over method + param + reqtime + API key.
     */
    private void loadEnterWay(String gid, String targetId) {
        final LoadingHelper loadingHelper = new LoadingHelper(mContext);
        loadingHelper.show();
        if (loadingHelper != null) {
            loadingHelper.show();
        }
        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");
        String method = RSAUtil.httprsa("GetGroupEnterWay", Url.RSA_KRY);
        params.addBodyParameter("method", method);
        // device "2", u_id and token identify the caller to the server. The gid+"" concatenation
        // turns a null gid into the string "null" rather than leaving it out.
        Map map = new HashMap();
        map.put("device", "2");
        map.put("u_id", UserCahe.getInstance().getUser().getU_id());
        map.put("token", UserCahe.getInstance().getUser().getToken());
        map.put("gid", gid+"");
        map.put("username", targetId);
        String param = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(map));
        params.addBodyParameter("param", param);
        // reqtime is part of the signed string, so it must be added with the same value that went
        // into the MD5 below.
        String reqtime = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime", reqtime);
        String sign = null;
        try {
            // The sign covers the encrypted param, not the plain map, so the server checks exactly
            // the bytes it receives. If MD5 is unavailable, sign stays null and is still added.
            sign = Md5.getMD532(method + param + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);
        x.http().post(params, new Callback.CommonCallback<String>() {
            // Status "1" means success: data is decrypted and parsed as a JSON string. Status "99"
            // sends the user to log in again. Any other status shows a network or server message
            // and then closes this activity.
            public void handleResult(String result) {
                loadingHelper.reset();
                ServiceModel model = GsonUtil.fromJsonToObject(result, ServiceModel.class);
                if (model != null && model.getStatus().equals("1")) {
                    String json = EncryptUtil.httpdecrypt((String) model.getData());
                    // The decrypted payload is a JSON string literal, so Gson parsing strips its
                    // quotes and escapes before the text is shown.
                    String wayTextName = new Gson().fromJson(json, String.class);
                    wayText.setText(wayTextName);
                } else if (model != null && model.getStatus().equals("99")) {
                    showToast("登录信息过期，请重新登录");
                    GoLogin();
                } else {
                    if (!NetUtils.isNet(mContext)) {
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                    } else {
                        // An empty or null server message gives no toast, but the activity is
                        // still closed on the next line.
                        if (model != null && model.getMsg() != null && !model.getMsg().equals("")) {
                            Toast.makeText(mContext, model.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    finishActivity();
                }
            }

            @Override
            public void onSuccess(String result) {
                handleResult(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadingHelper.reset();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                loadingHelper.reset();
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }


            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Mutes the listed members in group gid with a signed POST built like loadEnterWay. It is
     * called from onCheckedChanged after the user turns the silence switch on, so the switch
     * already shows true when this runs.
     */
    private void addGroupGag(String gid, ArrayList<String> memberlist) {
        final LoadingHelper loadingHelper = new LoadingHelper(mContext);
        loadingHelper.show();
        if (loadingHelper != null) {
            loadingHelper.show();
        }
        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");
        String method = RSAUtil.httprsa("GroupGagAdd", Url.RSA_KRY);
        params.addBodyParameter("method", method);
        Map map = new HashMap();
        map.put("device", "2");
        map.put("u_id", UserCahe.getInstance().getUser().getU_id());
        map.put("token", UserCahe.getInstance().getUser().getToken());
        map.put("gid", gid);
        // memberIds is put into the map as a list and serialized with the rest; onCheckedChanged
        // always passes a one-element list holding targetId.
        map.put("memberIds", memberlist);
        String param = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(map));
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
            public void handleResult(String result) {
                loadingHelper.reset();
                ServiceModel model = GsonUtil.fromJsonToObject(result, ServiceModel.class);
                // On success the switch is left as the user set it; only the toast confirms the
                // change.
                if (model != null && model.getStatus().equals("1")) {
                    Toast.makeText(mContext, "群成员禁言成功", Toast.LENGTH_SHORT).show();
                } else {
                    if (!NetUtils.isNet(mContext)) {
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                    } else {
                        if (model != null && model.getMsg() != null && !model.getMsg().equals("")) {
                            Toast.makeText(mContext, model.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Any non-success status sets the switch back to off, the state it had before
                    // the user turned it on, with the listener detached so no unmute request
                    // follows.
                    silenceSwitch.setOnCheckedChangeListener(null);
                    silenceSwitch.setChecked(false);
                    silenceSwitch.setOnCheckedChangeListener(GroupNotFriendActivity.this);
                }
            }

            @Override
            public void onSuccess(String result) {
                handleResult(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadingHelper.reset();
                silenceSwitch.setOnCheckedChangeListener(null);
                silenceSwitch.setChecked(false);
                silenceSwitch.setOnCheckedChangeListener(GroupNotFriendActivity.this);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Copies text to the system clipboard under the label "Label". It returns false if any step
     * throws, in which case no toast is shown; the return value is ignored by the only caller.
     */
    private boolean copyToClipboard(String text) {
        try {
            ClipboardManager clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Label", text);
            clipboardManager.setPrimaryClip(clip);
            ToastUtil.showShort(mContext, "已复制到剪切板");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The mirror of addGroupGag for unmuting, called when the silence switch is turned off; on a
     * rejected status or a transport error the switch is set back to checked.
     */
    private void removeGroupGag(String gid, ArrayList<String> memberlist) {
        final LoadingHelper loadingHelper = new LoadingHelper(mContext);
        loadingHelper.show();
        if (loadingHelper != null) {
            loadingHelper.show();
        }
        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");
        String method = RSAUtil.httprsa("GroupGagRemove", Url.RSA_KRY);
        params.addBodyParameter("method", method);
        Map map = new HashMap();
        map.put("device", "2");
        map.put("u_id", UserCahe.getInstance().getUser().getU_id());
        map.put("token", UserCahe.getInstance().getUser().getToken());
        map.put("gid", gid);
        map.put("memberIds", memberlist);
        String param = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(map));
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
            public void handleResult(String result) {
                loadingHelper.reset();
                ServiceModel model = GsonUtil.fromJsonToObject(result, ServiceModel.class);
                // Success keeps the switch off as the user left it and only shows a toast.
                if (model != null && model.getStatus().equals("1")) {
                    Toast.makeText(mContext, "群成员允许发言成功", Toast.LENGTH_SHORT).show();
                } else {
                    if (!NetUtils.isNet(mContext)) {
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                    } else {
                        if (model != null && model.getMsg() != null && !model.getMsg().equals("")) {
                            Toast.makeText(mContext, model.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Sets the switch back to checked, its state before the user turned it off,
                    // with the listener detached so this does not send a new mute request.
                    silenceSwitch.setOnCheckedChangeListener(null);
                    silenceSwitch.setChecked(true);
                    silenceSwitch.setOnCheckedChangeListener(GroupNotFriendActivity.this);
                }
            }

            @Override
            public void onSuccess(String result) {
                handleResult(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadingHelper.reset();
                silenceSwitch.setOnCheckedChangeListener(null);
                silenceSwitch.setChecked(true);
                silenceSwitch.setOnCheckedChangeListener(GroupNotFriendActivity.this);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (compoundButton.getId()) {
            case R.id.setslience_slip_btn:
                // A new single-element list is built for each toggle, so mute and unmute calls
                // never share the memberIds field used by deletion.
                ArrayList<String> memberids=new ArrayList<>();
                memberids.add(targetId);
                if (isChecked) {
                    addGroupGag(groupId , memberids);
                } else {
                    removeGroupGag(groupId ,memberids);
                }
                break;
            case R.id.setblack_slip_btn:
                // The blacklist switch works the same way: checked adds targetId to the blacklist
                // and unchecked removes it, and each callback sets the final switch state.
                if (isChecked) {
                    addToBlacklist();
                } else {
                    removeFromBlacklist();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.tv_userName:
                if (memberInfo != null) {
                    copyToClipboard(memberInfo.getUser().getHhNo());
                }
                break;
            case R.id.two_code_img:
                // Opens the QR-code screen for the member, passing the user id as keyword, the
                // member number as username, and "user" as flag.
                if (memberInfo == null) break;
                Intent friendIntent=new Intent();
                friendIntent.setClass(mContext,TwoCodeActivity.class);
                friendIntent.putExtra("keyword",memberInfo.getUser().getId());
                friendIntent.putExtra("title","我的二维码");
                friendIntent.putExtra("hint","扫一扫二维码，加我啾啾号");
                friendIntent.putExtra("flag","user");
                friendIntent.putExtra("username",memberInfo.getUser().getHhNo());
                mContext.startActivity(friendIntent);
                break;
            case R.id.send_bussine_tofriend:
                if (memberInfo != null) {
                    // Opens the forward screen to send this member's card. targetId goes in as
                    // userId, and isSingle, reverse and isNotFriend are all set to true.
                    Intent forwardIntent = new Intent(mContext, ForwardMsgActivity.class);
                    forwardIntent.setFlags(0x1);
                    forwardIntent.putExtra("isSingle", true);
                    forwardIntent.putExtra("userId", targetId);
                    forwardIntent.putExtra("reverse", true);
                    forwardIntent.putExtra("isNotFriend", true);//如果不是好友则为true
                    startActivity(forwardIntent);
                }
                break;
            case R.id.return_btn:
                finish();
                break;
            case R.id.chat_detail_del_member:
                // The confirm handler dismisses the dialog before the null check, so a press
                // before memberInfo is loaded just closes it.
                View.OnClickListener deleteOnClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (view.getId()) {
                            case R.id.jmui_commit_btn:
                                deleteMemberDialog.dismiss();
                                if (memberInfo == null) break;
                                LoadDialog.show(mContext);
                                // The id is appended to the shared memberIds list and request 23
                                // is given this activity as listener, so the work runs in
                                // doInBackground below and the reply arrives in onSuccess.
                                memberIds.add(memberInfo.getUser().getId());
                                AsyncTaskManager.getInstance(mContext).request(memberInfo.getUser().getId(), 23, GroupNotFriendActivity.this);
                                break;
                            case R.id.jmui_cancel_btn:
                                deleteMemberDialog.dismiss();
                                break;
                            default:
                                break;
                        }
                    }
                };
                String promptText = mContext.getString(R.string.delete_member_dialog_title);
                deleteMemberDialog = DialogCreator.createBaseDialogWithTitle(mContext, promptText, deleteOnClick);
                DisplayMetrics dm = new DisplayMetrics();
                mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
                // The dialog width is 80% of the screen width, cut down to an int; for example,
                // 1080 px wide gives 864 px, with the height fitting the content.
                deleteMemberDialog.getWindow().setLayout((int) (0.8 * dm.widthPixels), WindowManager.LayoutParams.WRAP_CONTENT);
                deleteMemberDialog.show();
                break;
            case R.id.btn_goToChat:
                if (memberInfo == null) break;
                // Starts a private chat with the member's user id and shows the member's group
                // display name as its title.
                RongIM.getInstance().startPrivateChat(mContext, memberInfo.getUser().getId(), memberInfo.getDisplayName());
                break;
            case R.id.chat_detail_add_friend:
                if (memberInfo != null) {
                    // The member is handed to SearchFriendInfoActivity through the InfoModel
                    // singleton's friendInfo field rather than through intent extras, so the field
                    // must be set before startActivity.
                    UserInfo userInfo = new UserInfo(memberInfo.getUser().getId(), memberInfo.getUser().getNickname(), Uri.parse(memberInfo.getUser().getPortraitUri()));
                    InfoModel.getInstance().friendInfo = userInfo;
                    intent.setClass(mContext, SearchFriendInfoActivity.class);
                    mContext.startActivity(intent);
                } else {
                    ToastUtil.showShort(this, "用户数据获取异常，请稍后或重新加载");
                }
                break;
        }
    }

    /**
     * Reads whether targetId is on the viewer's blacklist and sets the switch to match without
     * firing onCheckedChanged. Failures are ignored and the switch keeps its layout default.
     */
    public void loadBlacklistState() {
        AsyncTaskManager.getInstance(mContext).request(2323, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String parameter) throws HttpException {
                return new SealAction(mContext).getUserInfoById1(targetId);
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                if (result != null) {
                    GetUserInfoByIdResponse1 response = (GetUserInfoByIdResponse1) result;
                    if (response.getCode() == 200) {
                        // A black value of "0" means not blacklisted; any other value checks the
                        // switch. Responses with a code other than 200 leave the switch as it is.
                        if (response.getResult().getBlack().equals("0")) {
                            blackSwitch.setOnCheckedChangeListener(null);
                            blackSwitch.setChecked(false);
                            blackSwitch.setOnCheckedChangeListener(GroupNotFriendActivity.this);
                        } else {
                            blackSwitch.setOnCheckedChangeListener(null);
                            blackSwitch.setChecked(true);
                            blackSwitch.setOnCheckedChangeListener(GroupNotFriendActivity.this);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {

            }
        });

    }

    /**
     * Adds targetId to the blacklist in the background. A code-200 reply keeps the switch checked;
     * any other code, or a failure, turns it back off with a toast.
     */
    public void addToBlacklist() {
        AsyncTaskManager.getInstance(mContext).request(2323, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String parameter) throws HttpException {
                return new SealAction(mContext).add_to_blacklist(targetId);
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                // A null result gives no toast and leaves the switch checked as the user left it.
                if (result != null) {
                    BlackResponse response = (BlackResponse) result;
                    if (response.getCode() == 200) {
                        Toast.makeText(mContext, "加入黑名单成功", Toast.LENGTH_SHORT).show();
                        blackSwitch.setOnCheckedChangeListener(null);
                        blackSwitch.setChecked(true);
                        blackSwitch.setOnCheckedChangeListener(GroupNotFriendActivity.this);
                    } else {
                        Toast.makeText(mContext, "加入黑名单失败", Toast.LENGTH_SHORT).show();
                        blackSwitch.setOnCheckedChangeListener(null);
                        blackSwitch.setChecked(false);
                        blackSwitch.setOnCheckedChangeListener(GroupNotFriendActivity.this);
                    }
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                Toast.makeText(mContext, "加入黑名单失败", Toast.LENGTH_SHORT).show();
                blackSwitch.setOnCheckedChangeListener(null);
                blackSwitch.setChecked(false);
                blackSwitch.setOnCheckedChangeListener(GroupNotFriendActivity.this);
            }
        });


    }

    /**
     * Removes targetId from the blacklist. A code-200 reply keeps the switch off; any other code,
     * or a failure, sets it back to checked.
     */
    public void removeFromBlacklist() {
        AsyncTaskManager.getInstance(mContext).request(2323, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String parameter) throws HttpException {
                return new SealAction(mContext).remove_from_blacklist(targetId);
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                if (result != null) {
                    BlackResponse response = (BlackResponse) result;
                    if (response.getCode() == 200) {
                        Toast.makeText(mContext, "移除黑名单成功", Toast.LENGTH_SHORT).show();
                        blackSwitch.setOnCheckedChangeListener(null);
                        blackSwitch.setChecked(false);
                        blackSwitch.setOnCheckedChangeListener(GroupNotFriendActivity.this);
                    } else {
                        Toast.makeText(mContext, "加入黑名单失败", Toast.LENGTH_SHORT).show();
                        blackSwitch.setOnCheckedChangeListener(null);
                        blackSwitch.setChecked(true);
                        blackSwitch.setOnCheckedChangeListener(GroupNotFriendActivity.this);
                    }
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                Toast.makeText(mContext, "加入黑名单失败", Toast.LENGTH_SHORT).show();
                blackSwitch.setOnCheckedChangeListener(null);
                blackSwitch.setChecked(true);
                blackSwitch.setOnCheckedChangeListener(GroupNotFriendActivity.this);
            }
        });
    }


    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        switch (requestCode) {
            case 23:
                return action.deleGroupMember(groupId, memberIds);
        }
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (result != null) {
            switch (requestCode) {
                case 23:
                    LoadDialog.dismiss(mContext);
                    DeleteGroupMemberResponse deleteGroupMemResponse = (DeleteGroupMemberResponse) result;
                    if (deleteGroupMemResponse.getCode() == 200) {

                        // The removal is reported to other screens by looking up the removed
                        // member in the cached member list. The result is stored in
                        // GroupMemberModel, and result code 102 is set before finishing.
                        SealUserInfoManager.getInstance().getGroupMembers(groupId, new SealUserInfoManager.ResultCallback() {
                            @Override
                            public void onSuccess(Object o) {
                                List<GroupMember> groupMemberList = (List<GroupMember>) o;
                                if (groupMemberList != null) {
                                    List<GroupMember> removeList = new ArrayList<>();
                                    for (GroupMember member : groupMemberList) {
                                        // Matches only the first id in memberIds and stops at the
                                        // first hit, so removeList holds at most one member and is
                                        // empty if that id is not in the list.
                                        if (member.getUserId().equals(memberIds.get(0))) {
                                            removeList.add(member);
                                            break;
                                        }
                                    }
                                    GroupMemberModel.getInstance().groupMember = removeList;
                                    Intent intent = new Intent();
                                    mContext.setResult(102, intent);
                                    LoadDialog.dismiss(mContext);
                                    NToast.shortToast(mContext, mContext.getString(R.string.remove_successful));
                                    // finishAll runs before this activity's own finish, and the
                                    // finish after it makes sure this screen closes too. Both run
                                    // only when the member list is non-null; a null list or an
                                    // onError leaves the screen open.
                                    ActivityController.finishAll();
                                    mContext.finish();
                                }
                            }

                            @Override
                            public void onError(String errString) {

                            }
                        });
                    } else if (deleteGroupMemResponse.getCode() == 400) {
                        LoadDialog.dismiss(mContext);
                        NToast.shortToast(mContext, mContext.getString(R.string.creator_can_not_remove_self));
                    }
                    break;
            }
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {

    }

}
