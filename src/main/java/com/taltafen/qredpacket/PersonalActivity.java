/*
 * Shows one user's profile, chosen by the "targetId" extra. initView reads that id and starts
 * request 10087. The doInBackground and onSuccess overrides handle that code: they fetch the user
 * by id, fill the avatar, nickname, hhNo and signature views, and store a UserInfo and the
 * signature in the InfoModel singleton. For any id other than the current RongIM user, it also
 * shows an add-friend button and a blacklist switch. The switch's state is queried from the
 * server, and toggling it sends an add or remove request. Each response sets the switch to the
 * confirmed state while its listener is detached, so no new request is sent.
 */
package com.taltafen.qredpacket;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.rongcloud.im.server.SealAction;
import cn.rongcloud.im.server.network.async.AsyncTaskManager;
import cn.rongcloud.im.server.network.async.OnDataListener;
import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.response.BlackResponse;
import cn.rongcloud.im.server.response.GetUserInfoByIdResponse;
import cn.rongcloud.im.server.response.GetUserInfoByIdResponse1;
import cn.rongcloud.im.server.response.GetUserInfoByPhoneResponse;
import cn.rongcloud.im.server.widget.SelectableRoundedImageView;
import cn.rongcloud.im.ui.widget.switchbutton.SwitchButton;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.Mode.InfoModel;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.pickerimage.utils.StringUtils2;
import com.taltafen.qredpacket.util.ShowImageUtils;
import com.taltafen.qredpacket.util.StatusBarUtils;
import com.taltafen.qredpacket.util.ToastUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

/**
 * The activity is itself the switch's OnCheckedChangeListener, and each blacklist callback
 * reattaches it with PersonalActivity.this.
 */
public class PersonalActivity extends KTBaseActivity implements CompoundButton.OnCheckedChangeListener {

    private SelectableRoundedImageView photoView;
    private TextView nicknameView;
    private TextView signatureView;
    private TextView hhNoView;
    private ImageButton backButton;

    @BindView(R.id.two_code_img)
    ImageView two_code_img;
    @BindView(R.id.chat_detail_add_friend)
    Button chat_detail_add_friend;

    private boolean blacklistLoaded = false;

    /**
     * Null until request 10087 returns a non-null result, so the hhNo, QR-code and add-friend
     * click handlers do nothing before the profile has loaded.
     */
    GetUserInfoByIdResponse userInfoResponse;

    RelativeLayout blackSlienceLayout;
    /**
     * Set from the intent extra in initView; every server request in this class uses it as the
     * user id.
     */
    String targetId;

    SwitchButton blackSwitch;


    /**
     * Returns false on any exception, so a missing clipboard service or a failed setPrimaryClip
     * shows no toast; the only caller ignores the result.
     */
    private boolean copyToClipboard(String text) {
        boolean success = false;
        try {
            ClipboardManager cm = (ClipboardManager) mContext.getSystemService("clipboard");
            cm.setPrimaryClip(ClipData.newPlainText("Label", text));
            ToastUtil.showShort(mContext, "已复制到剪切板");
            success = true;
        } catch (Exception ignored) {
        }
        return success;
    }

    /**
     * Within this class, blackSwitch gets its listener only in these callbacks, so toggling it
     * before this query succeeds sends no add or remove request.
     */
    public void queryBlacklistState() {
        AsyncTaskManager.getInstance(mContext).request(2323, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                return new SealAction(mContext).getUserInfoById1(targetId);
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                if (result != null) {
                    GetUserInfoByIdResponse1 response = (GetUserInfoByIdResponse1) result;
                    if (response.getCode() == 200) {
                        // detach the listener so that setting the state does not send a request
                        if (response.getResult().getBlack().equals("0")) {
                            blackSwitch.setOnCheckedChangeListener(null);
                            blackSwitch.setChecked(false);
                            blackSwitch.setOnCheckedChangeListener(PersonalActivity.this);
                        } else {
                            blackSwitch.setOnCheckedChangeListener(null);
                            blackSwitch.setChecked(true);
                            blackSwitch.setOnCheckedChangeListener(PersonalActivity.this);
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
     * Called from onCheckedChanged after the user has already checked the switch, so the callbacks
     * either confirm the checked state or revert it.
     */
    public void addToBlacklist() {
        AsyncTaskManager.getInstance(mContext).request(2323, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                return new SealAction(mContext).add_to_blacklist(targetId);
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                if (result != null) {
                    if (((BlackResponse) result).getCode() == 200) {
                        Toast.makeText(mContext, "加入黑名单成功", Toast.LENGTH_SHORT).show();
                        blackSwitch.setOnCheckedChangeListener(null);
                        blackSwitch.setChecked(true);
                        blackSwitch.setOnCheckedChangeListener(PersonalActivity.this);
                    } else {
                        Toast.makeText(mContext, "加入黑名单失败", Toast.LENGTH_SHORT).show();
                        blackSwitch.setOnCheckedChangeListener(null);
                        blackSwitch.setChecked(false);
                        blackSwitch.setOnCheckedChangeListener(PersonalActivity.this);
                    }
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                // A network or parse failure also reverts to unchecked; listener detaching keeps
                // the revert from triggering removeFromBlacklist.
                Toast.makeText(mContext, "加入黑名单失败", Toast.LENGTH_SHORT).show();
                blackSwitch.setOnCheckedChangeListener(null);
                blackSwitch.setChecked(false);
                blackSwitch.setOnCheckedChangeListener(PersonalActivity.this);
            }
        });
    }

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    /**
     * Mirror of addToBlacklist: the switch was just unchecked, so success keeps it unchecked and
     * any failure puts it back to checked.
     */
    public void removeFromBlacklist() {
        AsyncTaskManager.getInstance(mContext).request(2323, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                return new SealAction(mContext).remove_from_blacklist(targetId);
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                if (result != null) {
                    if (((BlackResponse) result).getCode() == 200) {
                        Toast.makeText(mContext, "移除黑名单成功", Toast.LENGTH_SHORT).show();
                        blackSwitch.setOnCheckedChangeListener(null);
                        blackSwitch.setChecked(false);
                        blackSwitch.setOnCheckedChangeListener(PersonalActivity.this);
                    } else {
                        Toast.makeText(mContext, "加入黑名单失败", Toast.LENGTH_SHORT).show();
                        blackSwitch.setOnCheckedChangeListener(null);
                        blackSwitch.setChecked(true);
                        blackSwitch.setOnCheckedChangeListener(PersonalActivity.this);
                    }
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                Toast.makeText(mContext, "加入黑名单失败", Toast.LENGTH_SHORT).show();
                blackSwitch.setOnCheckedChangeListener(null);
                blackSwitch.setChecked(true);
                blackSwitch.setOnCheckedChangeListener(PersonalActivity.this);
            }
        });
    }

    /**
     * Handles only request 10087, the profile fetch through the inherited action; every other code
     * is left to the base class.
     */
    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        switch (requestCode) {
            case 10087:
                return action.getUserInfoById(targetId);
        }
        return super.doInBackground(requestCode, id);
    }

    @Override
    protected int getLayoutId() {
        // The layout is applied directly in onCreate with setContentView, so this returns 0.
        return 0;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        setHeadVisibility(View.GONE);
        StatusBarUtils.setWindowStatusBarColor(mContext, R.color.actionbar_bg_new);
        photoView = this.findViewById(R.id.iv_friendPhoto);
        nicknameView = this.findViewById(R.id.tv_nickName);
        signatureView = this.findViewById(R.id.tv_signature);
        hhNoView = this.findViewById(R.id.tv_userName);
        hhNoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userInfoResponse != null)
                    copyToClipboard(userInfoResponse.getResult().getHhNo());
            }
        });
        backButton = findViewById(R.id.return_btn);

        targetId = getIntent().getStringExtra("targetId");

        blackSlienceLayout = findViewById(R.id.btn_black_slience);
        blackSwitch = findViewById(R.id.setblack_slip_btn);
        // The add-friend button and blacklist row are hidden when no id was passed or when the id
        // is the signed-in user's own.
        if (StringUtils2.isEmpty(targetId) || targetId.equals(RongIM.getInstance().getCurrentUserId())) {

            chat_detail_add_friend.setVisibility(View.GONE);
            blackSlienceLayout.setVisibility(View.GONE);

        } else {

            chat_detail_add_friend.setVisibility(View.VISIBLE);
            blackSlienceLayout.setVisibility(View.VISIBLE);

            queryBlacklistState();
        }


        // Sent in both branches, so one's own profile is loaded and displayed too.
        request(10087, true);


        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });

        two_code_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the QR-code screen with targetId as "keyword" and the loaded hhNo as
                // "username"; it needs the profile response for that second value.
                if (null != userInfoResponse) {

                    Intent intent = new Intent();
                    intent.setClass(mContext, TwoCodeActivity.class);
                    intent.putExtra("keyword", targetId);
                    intent.putExtra("title", "我的二维码");
                    intent.putExtra("hint", "扫一扫二维码，加我嗨嗨号");
                    intent.putExtra("flag", "user");
                    intent.putExtra("username", userInfoResponse.getResult().getHhNo());
                    startActivity(intent);

                }


            }
        });

        chat_detail_add_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Starts SearchFriendInfoActivity with no extras; the check only blocks taps made
                // before the profile has loaded.
                if (null != userInfoResponse) {

                    Intent intent = new Intent();
                    intent.setClass(mContext, SearchFriendInfoActivity.class);
                    startActivity(intent);

                }


            }
        });

    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.setblack_slip_btn:
                // isChecked is the switch's new state: true adds targetId to the blacklist and
                // false removes it.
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view is set here, after super.onCreate, because getLayoutId returns 0.
        setContentView(R.layout.activity_personal);
    }


    @Override
    public void onSuccess(int requestCode, Object result) {
        if (result != null) {
            switch (requestCode) {

                case 10087:
                    // The response is stored before its code is checked, so a non-200 reply still
                    // makes userInfoResponse non-null for the click handlers.
                    userInfoResponse = (GetUserInfoByIdResponse) result;
                    if (userInfoResponse.getCode() == 200) {
                        ShowImageUtils.showImageViewNormal(mContext, photoView, userInfoResponse.getResult().getPortraitUri().toString());
                        String name = userInfoResponse.getResult().getNickname();
                        userInfoResponse.getResult().getId();
                        hhNoView.setText("嗨嗨号:" + userInfoResponse.getResult().getHhNo());
                        nicknameView.setText("昵称:" + name);
                        // The signature view is written only for a non-empty signature, so an
                        // empty one leaves the layout's text as it was.
                        if (!StringUtils2.isEmpty(userInfoResponse.getResult().getSignature()))
                            signatureView.setText("个性签名:" + userInfoResponse.getResult().getSignature());

                        UserInfo friendInfo = null;
                        if (userInfoResponse.getResult() != null) {
                            GetUserInfoByIdResponse.ResultEntity user = userInfoResponse.getResult();
                            // The UserInfo is built from the same id, nickname and portrait URI
                            // shown on screen, then shared through the InfoModel singleton.
                            friendInfo = new UserInfo(user.getId(), user.getNickname(), Uri.parse(user.getPortraitUri()));
                        }
                        InfoModel.getInstance().friendInfo = friendInfo;

                        InfoModel.getInstance().signature = ((GetUserInfoByPhoneResponse) result).getResult().getSignature();

                    }
                    break;
            }
        }
    }

}
