/*
 * The signed-in user's profile tab: it loads the profile through UserInfoPresenter, fills the
 * header labels in showUserInfo, and sends each tapped row to its own screen. initView sets up
 * pull-to-refresh, the scan, safety, logout, version and history-clearing rows, and starts the
 * first load; later loads come from the pull gesture through refreshUserInfo. The user field stays
 * null until showUserInfo receives a profile, and the click branches that read it check for null
 * first. A version check runs requestCheckVersion, then the install-source permission check on API
 * 26 and above, then handleCheckVersion, which asks for storage permission before
 * showUpdateDialog.
 */
package com.taltafen.qredpacket.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.db.Friend;
import cn.rongcloud.im.db.Groups;
import cn.rongcloud.im.server.utils.NToast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.taltafen.haihai.R;
import com.taltafen.qredpacket.AccountActivity;
import com.taltafen.qredpacket.AccountManageActivity;
import com.taltafen.qredpacket.AccountSafeActivity;
import com.taltafen.qredpacket.BackMoneyActivity;
import com.taltafen.qredpacket.CommonScanActivity;
import com.taltafen.qredpacket.HelpAndFkActivity;
import com.taltafen.qredpacket.Mode.CheckVersion;
import com.taltafen.qredpacket.Mode.Constant;
import com.taltafen.qredpacket.Mode.User;
import com.taltafen.qredpacket.MyEditActivity;
import com.taltafen.qredpacket.PersonAuthActivity;
import com.taltafen.qredpacket.PersonAuthAlawayActivity;
import com.taltafen.qredpacket.SetHHNumberActivity;
import com.taltafen.qredpacket.SettingActivity;
import com.taltafen.qredpacket.TwoCodeActivity;
import com.taltafen.qredpacket.UpdatPhotoActivity;
import com.taltafen.qredpacket.UpdateNickNameActivity;
import com.taltafen.qredpacket.UpdateSignActivity;
import com.taltafen.qredpacket.WGYZHomeItemActivity;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTApplication;
import com.taltafen.qredpacket.base.KTBaseFragment;
import com.taltafen.qredpacket.base.KTConstant;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.contract.UserInfoContract;
import com.taltafen.qredpacket.http.EncryptUtil;
import com.taltafen.qredpacket.http.RSAUtil;
import com.taltafen.qredpacket.http.ServiceModel;
import com.taltafen.qredpacket.http.Url;
import com.taltafen.qredpacket.pickerimage.utils.StringUtils2;
import com.taltafen.qredpacket.presenter.UserInfoPresenter;
import com.taltafen.qredpacket.util.ActivityUtil;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;
import com.taltafen.qredpacket.util.NetUtils;
import com.taltafen.qredpacket.util.ShowImageUtils;
import com.taltafen.qredpacket.view.CircularImageView;
import com.taltafen.qredpacket.view.HintDialog;
import com.taltafen.qredpacket.view.OpenAccountAlertDialog;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.utilities.PromptPopupDialog;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.x;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class MeFragment extends KTBaseFragment implements UserInfoContract.UserInfoView{

    /**
     * Created with this fragment as its view and handed to the base class through bindPresenter;
     * loadUserInfo on it is how both the first load and each refresh begin.
     */
    UserInfoPresenter presenter = new UserInfoPresenter(this);
    View rootView;
    @BindView(R.id.account_manage_layout)
    RelativeLayout account_manage_layout;
    @BindView(R.id.photo_img1)
    CircularImageView photo_img1;
    /**
     * Pull-to-refresh container; a refresh started here is ended in showUserInfo by
     * onRefreshComplete.
     */
    @BindView(R.id.scrollView)
    PullToRefreshScrollView scrollView;
    @BindView(R.id.photo_img)
    CircularImageView photo_img;
    @BindView(R.id.nick_name_tv)
    TextView nick_name_tv;
    @BindView(R.id.sign_tv)
    TextView sign_tv;
    @BindView(R.id.number_tv)
    TextView number_tv;
    @BindView(R.id.author_status_tv)
    TextView author_status_tv;
    @BindView(R.id.author_tv)
    TextView author_tv;
    @BindView(R.id.account_tv)
    TextView account_tv;
    @BindView(R.id.version_tv)
    TextView version_tv;
    @BindView(R.id.saoyisao_layout)
    RelativeLayout saoyisao_layout;
    @BindView(R.id.account_safe_layout)
    RelativeLayout account_safe_layout;
    @BindView(R.id.setting_layout)
    RelativeLayout setting_layout;
    @BindView(R.id.version_select_layout)
    RelativeLayout version_select_layout;
    @BindView(R.id.edit_layout)
    RelativeLayout edit_layout;
    @BindView(R.id.kf_layout)
    RelativeLayout kf_layout;
    @BindView(R.id.two_code_layout)
    RelativeLayout two_code_layout;
    @BindView(R.id.back_money_layout)
    RelativeLayout back_money_layout;
    @BindView(R.id.author_layout)
    RelativeLayout author_layout;
    @BindView(R.id.account_layout)
    RelativeLayout account_layout;
    @BindView(R.id.haihai_layout)
    RelativeLayout haihai_layout;
    @BindView(R.id.taobao_layout)
    RelativeLayout taobao_layout;
    @BindView(R.id.clear_layout)
    RelativeLayout clear_layout;
    @BindView(R.id.exit_tv)
    TextView exit_tv;

    /**
     * Last non-null profile passed to showUserInfo; it is null until then, so click branches that
     * read it are guarded.
     */
    User user;
    /**
     * Set only on the success path of requestCheckVersion, before the install-permission check, so
     * the parsed answer is kept when the settings screen is opened.
     */
    CheckVersion versionInfo;
    /**
     * Current user as known to the IM library, read in initView and read again on each refresh.
     */
    private UserInfo userInfo;
    /**
     * Request codes with distinct values; requestCodeInstallSource tags the settings launch made
     * when installing from unknown sources is not allowed.
     */
    public final int requestCodeCheck = 0X29b;

    public final int requestCodeInstallSource = 0X29c;
    @Override
    protected BasePresenter bindPresenter() {
        return presenter;
    }

    /**
     * Pull-to-refresh handler: asks the presenter for a fresh profile and rereads the IM library's
     * current user. The spinner is stopped later in showUserInfo, not here.
     */
    public void refreshUserInfo() {
        presenter.loadUserInfo();
        userInfo = RongContext.getInstance().getCurrentUserInfo();
    }

    /**
     * Read and write storage permissions, requested together by handleCheckVersion before the
     * update dialog can open.
     */
    private  static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE };

    /**
     * Posts a version query to the WebApiByCloud.ashx endpoint. The method name is RSA-encrypted
     * with Url.RSA_KRY. The parameters (device "2", user id and token, version and type) are
     * turned into JSON and encrypted, and a millisecond timestamp is added. The user comes from
     * UserCahe with no null check, so callers must make sure it is set, as the version row's
     * listener does.
     */
    private void requestCheckVersion(String version, String type) {
        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");
        String rsaMethodString = RSAUtil.httprsa("CheckVersion", Url.RSA_KRY);
        params.addBodyParameter("method", rsaMethodString);
        Map<String, Object> map = new HashMap<>();

        map.put("device","2");
        map.put("u_id", UserCahe.getInstance().getUser().getU_id());
        map.put("token", UserCahe.getInstance().getUser().getToken());
        map.put("version", version);
        map.put("type",type);

        // The map is serialized by GsonUtil.mapToJson1 and then encrypted, so the param field
        // carries only the encrypted string.
        String httpencrypt = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(map));
        params.addBodyParameter("param", httpencrypt);
        String reqtime = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime", reqtime);
        // The sign is the MD5 of the encrypted method, encrypted param, reqtime and API key joined
        // in that order: with method M, param P and time T, the hashed text is M+P+T+API_KEY. If
        // MD5 is unavailable, the exception is only printed and md5 stays null when it is added as
        // sign.
        String md5 = null;
        try {
            md5 = Md5.getMD532(rsaMethodString + httpencrypt + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", md5);

        // xUtils calls these methods asynchronously. onSuccess handles every server reply,
        // whatever its status, while transport failures go to onError, which does nothing.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Status "1" carries encrypted data, "99" means the login token is no longer
                // accepted, and any other status or a null model falls to the last branch.
                ServiceModel model = GsonUtil.fromJsonToObject(result, ServiceModel.class);
                if (model != null && model.getStatus().equals("1")) {
                    String httpdecrypt = EncryptUtil.httpdecrypt((String) model.getData());
                    Gson gson = new Gson();
                    // The decrypted payload becomes a CheckVersion, whose own status tells
                    // handleCheckVersion whether an update exists.
                    versionInfo = gson.fromJson(httpdecrypt, CheckVersion.class);
                    //8.0新增安装权限
                    if (Build.VERSION.SDK_INT >= 26) {
                        //先获取是否有安装未知来源应用的权限
                        boolean haveInstallPermission = getActivity().getPackageManager().canRequestPackageInstalls();
                        // Without permission to install unknown apps, this package's page under
                        // ACTION_MANAGE_UNKNOWN_APP_SOURCES is opened and handleCheckVersion is
                        // not called in this pass. The settings screen's result comes back to this
                        // fragment under requestCodeInstallSource.
                        if (haveInstallPermission == false) {
                            //没有权限应该先去申请权限
                            Uri packageURI = Uri.parse("package:" + getActivity().getPackageName());
                            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                            startActivityForResult(intent, requestCodeInstallSource);
                        } else {
                            handleCheckVersion(versionInfo);
                        }
                    } else {
                        handleCheckVersion(versionInfo);
                    }
                } else if (model != null && model.getStatus().equals("99")) {

                    // An expired login shows a toast and then hands over to GoLogin.
                    showToast("登录信息过期，请重新登录");
                    GoLogin();
                } else {
                    // Network state is checked first, so a lost connection shows a generic network
                    // error instead of a server message. A server message is shown only when it is
                    // non-null and non-empty.
                    if (!NetUtils.isNet(mContext)) {
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                    } else {

                        if (model != null && model.getMsg() != null && !model.getMsg().equals("")) {
                            Toast.makeText(mContext, model.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                // The toast uses the application context from x.app(), so it does not depend on
                // the fragment still being attached.
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
            }
        });

    }


    /*
    传入程序包名检查该应用是否装好在了手机上
     */
    public static boolean isAppInstalled(Context context, String packagename) {
        // Reports whether a package is present by asking PackageManager for its info.
        // NameNotFoundException and any other RuntimeException both count as not installed, so the
        // method returns false instead of throwing.
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packagename, 256);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
        } catch (RuntimeException e) {
            packageInfo = null;
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }
    /**
     * Builds the update prompt from the server's note and forceUp flag. The OK action opens
     * getOtherUrl with an ACTION_VIEW intent, leaving the download to whichever app handles that
     * URL. The confirm listener receives forceUp back as a string.
     */
    private void showUpdateDialog(final CheckVersion model) {
        HintDialog.HintDialogBuilder builder = new HintDialog.HintDialogBuilder(
                mContext);
        // 设置内容
        builder.setMessage(model.getNote());
        final HintDialog dialog = builder.create(model.getForceUp());

        builder.setOkListener(new HintDialog.OkListener() {
            @Override
            public void ok() {
                //启动浏览器下载APP

                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(model.getOtherUrl());
                intent.setData(content_url);
                // startActivity throws ActivityNotFoundException when no installed app can handle
                // the URL.
                startActivity(intent);
            }
        });
        builder.setConfirmListener(new HintDialog.ConfirmListener() {
            @Override
            public void onConfirm(String forceUp) {
                // forceUp "1" sends the user to login, and any other value just closes the dialog.
                if (forceUp.equals("1")) {
                    GoLogin();
                } else {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Takes the parsed version answer. Status "1" means an update exists. On API 23 and above, the
     * storage write permission must already be granted; otherwise the request goes through the
     * host activity with code 1, and the dialog is not shown in this call. Any other status shows
     * a toast saying the version is current, and a null model does nothing.
     */
    public void handleCheckVersion(CheckVersion model) {
        if (model != null) {

            if (model.getStatus().equals("1")) {
                //检测版本如果有更新则下载更新
                if (Build.VERSION.SDK_INT > 22) {

                    int REQUEST_EXTERNAL_STORAGE = 1;
                    // Check if we have write permission
                    int permission = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (ContextCompat.checkSelfPermission(mContext,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        // 如果没有授予该权限，就去提示用户请求
                        ActivityCompat.requestPermissions((Activity) mContext, PERMISSIONS_STORAGE,
                                REQUEST_EXTERNAL_STORAGE);
                    } else {
                        showUpdateDialog(model);
                    }
                } else {
                    showUpdateDialog(model);
                }
            } else {
                showToast("当前版本为最新版本");
            }
        }
    }

    /**
     * The refresh indicator is closed before the null check, so a pull gesture ends even when
     * entity is null and no label changes.
     */
    @Override
    public void showUserInfo(User entity) {
        scrollView.onRefreshComplete();

        if (entity != null) {
            user = entity;
            ShowImageUtils.showImageViewNormal(mContext, photo_img, user.getU_headimgurl());
            // With an empty name, the nickname label falls back to getU_sj, shown without the
            // prefix.
            if (!StringUtils2.isEmpty(user.getU_name())) {
                nick_name_tv.setText("昵称：" + user.getU_name());
            } else {
                nick_name_tv.setText(user.getU_sj());
            }
            sign_tv.setText("个性签名：" + user.getSignature());
            number_tv.setText("嗨嗨号：" + user.getHhNo());
            // Only a RealAuth of "0" counts as unverified; any other value, for example "1" or
            // "2", puts the verified text in both labels.
            if (user.getRealAuth().equals("0")) {
                author_tv.setText("未认证");
                author_status_tv.setText("未认证");
            } else {
                author_tv.setText("已认证");
                author_status_tv.setText("已认证");
            }
        }


    }

    /**
     * Fragments need a public no-argument constructor so the system can recreate them after state
     * loss.
     */
    public MeFragment() {
    }

    /**
     * One handler for many rows, dispatched by view id. Most launches go through the host
     * activity's startActivityForResult, so results for codes 122, 111, 1212 and 2324 reach that
     * activity, not this fragment. The haihai row uses the fragment's own call, so code 9999
     * returns here. Every cast needs mContext to be an Activity, or it throws ClassCastException.
     */
    @OnClick({R.id.right_tv, R.id.photo_img, R.id.two_code_layout, R.id.nick_name_tv, R.id.back_money_layout, R.id.author_layout,
            R.id.edit_layout, R.id.kf_layout, R.id.sign_tv, R.id.account_layout, R.id.account_manage_layout, R.id.haihai_layout,
            R.id.taobao_layout, R.id.setting_layout})
    public void click(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.photo_img:
                if (user != null) {
                    intent.setClass(mContext, UpdatPhotoActivity.class);
                    // The current avatar URL is passed under "images".
                    intent.putExtra("images", user.getU_headimgurl());
                    ((Activity) mContext).startActivityForResult(intent, 122);
                    ((Activity) mContext).overridePendingTransition(0, 0);
                }
                break;
            case R.id.right_tv:
                if (user != null) {
                    intent.setClass(mContext, AccountManageActivity.class);
                    intent.putExtra("user", user);
                    startActivity(intent);
                }

                break;
            // Without an HhNo, the user goes to the screen that sets one. With one, the QR screen
            // gets the user id as keyword and the HhNo as the shown name.
            case R.id.two_code_layout:
                if (user != null) {
                    if (!StringUtils2.isEmpty(user.getHhNo())) {
                        intent.setClass(mContext, TwoCodeActivity.class);
                        intent.putExtra("keyword", user.getU_id());
                        intent.putExtra("title", "我的二维码");
                        intent.putExtra("hint", "扫一扫二维码，加我嗨嗨号");
                        intent.putExtra("flag", "user");
                        intent.putExtra("username", user.getHhNo());
                        ((Activity) mContext).startActivity(intent);
                    } else {
                        intent.setClass(mContext, SetHHNumberActivity.class);
                        intent.putExtra("Signature", user.getSignature());
                        ((Activity) mContext).startActivityForResult(intent, 111);
                    }
                }
                break;
            case R.id.nick_name_tv:
                if (user != null) {
                    intent.setClass(mContext, UpdateNickNameActivity.class);
                    intent.putExtra("nickname", user.getU_name());
                    ((Activity) mContext).startActivityForResult(intent, 111);
                }
                break;
            // RealAuth "0" opens verification with code 1212. Any other value passes the stored id
            // number and real name to PersonAuthAlawayActivity.
            case R.id.author_layout:
                if (user != null) {
                    if (user.getRealAuth().equals("0")) {
                        intent.setClass(mContext, PersonAuthActivity.class);
                        ((Activity) mContext).startActivityForResult(intent, 1212);
                    } else {
                        intent.setClass(mContext, PersonAuthAlawayActivity.class);
                        intent.putExtra("IdCardNum", user.getIdCardNum());
                        intent.putExtra("RealName", user.getRealName());
                        ((Activity) mContext).startActivity(intent);
                    }
                }
                break;
            case R.id.edit_layout:
                intent.setClass(mContext, MyEditActivity.class);
                ((Activity) mContext).startActivityForResult(intent, 111);
                break;
            // Transfers follow the same RealAuth "0" rule. A verified user reaches
            // BackMoneyActivity with id, HhNo, name and the flag "tranfer".
            case R.id.back_money_layout:
                if (user != null) {
                    if (user.getRealAuth().equals("0")) {
                        intent.setClass(mContext, PersonAuthActivity.class);
                        ((Activity) mContext).startActivityForResult(intent, 1212);
                    } else {
                        intent.setClass(mContext, BackMoneyActivity.class);
                        intent.putExtra("keyword", user.getU_id());
                        intent.putExtra("hhNo", user.getHhNo());
                        intent.putExtra("u_name", user.getU_name());
                        intent.putExtra("flag", "tranfer");
                        ((Activity) mContext).startActivity(intent);
                    }
                }

                break;
            case R.id.sign_tv:
                if (user != null) {
                    intent.setClass(mContext, UpdateSignActivity.class);
                    intent.putExtra("Signature", user.getSignature());
                    ((Activity) mContext).startActivityForResult(intent, 111);
                }
                break;
            // This row tests for "1" rather than "0". A null user, or any RealAuth other than "1",
            // opens verification, so with "2" the labels read verified while this row still leads
            // to verification.
            case R.id.account_layout:
                if (user != null && user.getRealAuth().equals("1")) {
                    intent.setClass(mContext, AccountActivity.class);
                    ((Activity) mContext).startActivityForResult(intent, 2324);
                } else {
                    intent.setClass(mContext, PersonAuthActivity.class);
                    ((Activity) mContext).startActivityForResult(intent, 1212);
                }
                break;
            case R.id.account_manage_layout:
                ActivityUtil.switchTo((Activity) mContext, AccountManageActivity.class);
                break;
            case R.id.haihai_layout:
                intent.setClass(mContext, WGYZHomeItemActivity.class);
                intent.putExtra("FRAGMENT_TYPE", 2);
                startActivityForResult(intent, 9999);
                break;
            // The other app is opened through its own URI scheme only when isAppInstalled finds
            // its package; otherwise a toast says it is not installed.
            case R.id.taobao_layout:
                if (isAppInstalled(mContext, "com.xunmeng.pinduoduo")) {
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("pinduoduo://com.xunmeng.pinduoduo")));
                } else {
                    showToast("拼多多应用未安装");
                }
                break;
            case R.id.kf_layout:
                if (user != null) {
                    ActivityUtil.switchTo((Activity) mContext, HelpAndFkActivity.class);
                }
                break;
            case R.id.setting_layout:
                intent.setClass(mContext, SettingActivity.class);
                ((Activity) mContext).startActivity(intent);
                break;
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public View initLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to container, because the fragment manager adds the returned
        // view itself.
        return inflater.inflate(R.layout.fragment_me, container, false);
    }

    /**
     * Reads versionName of this app's package. Any exception, including the NullPointerException
     * thrown when getActivity() is null on a detached fragment, yields an empty string.
     */
    public String getVersionName() {

        String versionName;

        try {
            // ---get the package info---
            PackageInfo pi = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);

            versionName = pi.versionName;
        } catch (Exception e) {

            e.printStackTrace();

            versionName = "";

        }

        return versionName;

    }

    @Override
    public void initView(View view) {
        userInfo = RongContext.getInstance().getCurrentUserInfo();
        scrollView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                refreshUserInfo();

            }
        });
        // First load when the view is set up; later ones come through refreshUserInfo.
        presenter.loadUserInfo();
        saoyisao_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Scanning needs the camera. Without that permission, camera and storage are
                // requested with code 1, and the scanner does not open on this tap.
                if (ContextCompat.checkSelfPermission(mContext,
                        Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            1);
                } else {
                    Intent intent = new Intent();
                    intent = new Intent(mContext, CommonScanActivity.class);
                    intent.putExtra("ScanMode", Constant.REQUEST_SCAN_MODE_QRCODE_MODE);
                    startActivity(intent);
                }
            }


        });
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
                // The negative listener carries out the logout, and the positive one only closes
                // the dialog.
                final OpenAccountAlertDialog dialog = new OpenAccountAlertDialog(mContext, "确定退出登录吗？");
                dialog.setNegativeListener(new OpenAccountAlertDialog.NegativeListener() {
                    @Override
                    public void ok() {
                        dialog.dismiss();

                        // Application-wide values are reset first, so the ones from this session
                        // are not carried into the next login.
                        KTApplication.currentmTargetId = "";
                        KTApplication.currentmGroupId = "";
                        KTApplication.IsFindFirst = 1;
                        KTApplication.showred = false;
                        // commit writes synchronously, so the exit flag and the blanked token and
                        // id are stored before the database is closed and the IM connection logs
                        // out.
                        SharedPreferences preferences = mContext.getSharedPreferences("config", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putBoolean("exit", true);
                        editor.putString("loginToken", "");
                        editor.putString("loginid", "");
                        editor.putInt("getAllUserInfoState", 0);
                        editor.commit();
                        // The user database is closed before the IM logout, and GoLogin runs last,
                        // after all state is cleared.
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
        // Shows the installed versionName, or only the prefix when it could not be read.
        version_tv.setText("当前软件版本" + getVersionName());

        version_select_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // requestCheckVersion reads the cached user's id and token, so the check is
                // skipped while UserCahe holds no user; type "0" is sent as is.
                if (UserCahe.getInstance().getUser() != null)
                    requestCheckVersion(getVersionName(), "0");

            }
        });
        clear_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Confirmation dialog: nothing is cleared unless its positive button is pressed.
                PromptPopupDialog.newInstance(mContext, getString(R.string.clean_private_chat_history)).setLayoutRes(R.layout.rc_dialog_popup_prompt_warning)
                        .setPromptButtonClickedListener(new PromptPopupDialog.OnPromptButtonClickedListener() {
                            @Override
                            public void onPositiveButtonClicked() {
                                // Every call below is asynchronous, and none waits for another, so
                                // their callbacks can finish in any order and this toast appears
                                // before any work is done.
                                NToast.shortToast(mContext, "正在清理中,请稍后");
                                SealUserInfoManager.getInstance().getFriends(new SealUserInfoManager.ResultCallback<List<Friend>>() {
                                    @Override
                                    public void onSuccess(List<Friend> friendList) {
                                        if (friendList != null) {
                                            for (final Friend friend : friendList) {
                                                // For each friend, local messages are cleared, and
                                                // the private conversation is removed from the list
                                                // only after that succeeds. Remote history up to the
                                                // current time is cleaned apart from that result,
                                                // with no callback.
                                                RongIM.getInstance().clearMessages(Conversation.ConversationType.PRIVATE, friend.getUserId(), new RongIMClient.ResultCallback<Boolean>() {
                                                    @Override
                                                    public void onSuccess(Boolean aBoolean) {
                                                        RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, friend.getUserId(), null);
                                                    }

                                                    @Override
                                                    public void onError(RongIMClient.ErrorCode errorCode) {
                                                        NToast.shortToast(mContext, getString(R.string.clear_failure));
                                                    }
                                                });
                                                RongIMClient.getInstance().cleanRemoteHistoryMessages(Conversation.ConversationType.PRIVATE, friend.getUserId(), System.currentTimeMillis(), null);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(String errString) {
                                    }
                                });
                                // Groups go through the same clear, remove and remote-clean steps
                                // as friends, with the group id as target.
                                SealUserInfoManager.getInstance().getGroups(new SealUserInfoManager.ResultCallback<List<Groups>>() {
                                    @Override
                                    public void onSuccess(List<Groups> groupsList) {
                                        if (groupsList != null) {
                                            for (final Groups group : groupsList) {
                                                RongIM.getInstance().clearMessages(Conversation.ConversationType.GROUP, group.getGroupsId(), new RongIMClient.ResultCallback<Boolean>() {
                                                    @Override
                                                    public void onSuccess(Boolean aBoolean) {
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
                                    }

                                    @Override
                                    public void onError(String errString) {
                                    }
                                });


                                // Four fixed target ids from KTConstant, one under SYSTEM and
                                // three under PRIVATE, are cleared one by one with the same steps.
                                RongIM.getInstance().clearMessages(Conversation.ConversationType.SYSTEM, KTConstant.SystemMsg, new RongIMClient.ResultCallback<Boolean>() {
                                    @Override
                                    public void onSuccess(Boolean aBoolean) {

                                        RongIM.getInstance().removeConversation(Conversation.ConversationType.SYSTEM, KTConstant.SystemMsg, null);
                                    }

                                    @Override
                                    public void onError(RongIMClient.ErrorCode errorCode) {

                                        NToast.shortToast(mContext, getString(R.string.clear_failure));
                                    }


                                });
                                RongIMClient.getInstance().cleanRemoteHistoryMessages(Conversation.ConversationType.SYSTEM, KTConstant.SystemMsg, System.currentTimeMillis(), null);


                                RongIM.getInstance().clearMessages(Conversation.ConversationType.PRIVATE, KTConstant.GroupInvit, new RongIMClient.ResultCallback<Boolean>() {
                                    @Override
                                    public void onSuccess(Boolean aBoolean) {

                                        RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, KTConstant.GroupInvit, null);
                                    }

                                    @Override
                                    public void onError(RongIMClient.ErrorCode errorCode) {

                                        NToast.shortToast(mContext, getString(R.string.clear_failure));
                                    }


                                });
                                RongIMClient.getInstance().cleanRemoteHistoryMessages(Conversation.ConversationType.PRIVATE, KTConstant.GroupInvit, System.currentTimeMillis(), null);

                                RongIM.getInstance().clearMessages(Conversation.ConversationType.PRIVATE, KTConstant.AddGroup, new RongIMClient.ResultCallback<Boolean>() {
                                    @Override
                                    public void onSuccess(Boolean aBoolean) {

                                        RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, KTConstant.AddGroup, null);
                                    }

                                    @Override
                                    public void onError(RongIMClient.ErrorCode errorCode) {

                                        NToast.shortToast(mContext, getString(R.string.clear_failure));
                                    }


                                });
                                RongIMClient.getInstance().cleanRemoteHistoryMessages(Conversation.ConversationType.PRIVATE, KTConstant.AddGroup, System.currentTimeMillis(), null);

                                RongIM.getInstance().clearMessages(Conversation.ConversationType.PRIVATE, KTConstant.FriendNotify, new RongIMClient.ResultCallback<Boolean>() {
                                    @Override
                                    public void onSuccess(Boolean aBoolean) {

                                        RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, KTConstant.FriendNotify, null);
                                    }

                                    // A failure for this target shows nothing, unlike the three
                                    // fixed targets before it.
                                    @Override
                                    public void onError(RongIMClient.ErrorCode errorCode) {
                                    }


                                });
                                RongIMClient.getInstance().cleanRemoteHistoryMessages(Conversation.ConversationType.PRIVATE, KTConstant.FriendNotify, System.currentTimeMillis(), null);


                                Conversation.ConversationType[] conversationType = {Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP, Conversation.ConversationType.DISCUSSION, Conversation.ConversationType.SYSTEM, Conversation.ConversationType.CUSTOMER_SERVICE, Conversation.ConversationType.CHATROOM, Conversation.ConversationType.PUBLIC_SERVICE, Conversation.ConversationType.APP_PUBLIC_SERVICE, Conversation.ConversationType.GROUP};
                                // Last, one page of conversations of the listed types is
                                // requested, starting from timestamp 0 with a count of 100. Each
                                // conversation returned is removed from the list, and an empty or
                                // null result removes nothing.
                                RongIMClient.getInstance().getConversationListByPage(new RongIMClient.ResultCallback<List<Conversation>>() {

                                    @Override
                                    public void onSuccess(List<Conversation> conversations) {

                                        if (conversations != null && conversations.size() > 0) {

                                            for (Conversation conversation : conversations) {

                                                RongIM.getInstance().removeConversation(conversation.getConversationType(), conversation.getTargetId(), null);

                                            }

                                        }
                                    }

                                    @Override
                                    public void onError(RongIMClient.ErrorCode errorCode) {

                                    }
                                }, 0, 100, conversationType);
                            }
                        })

                        .show();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the view built by the base class so the fragment holds a reference to its root.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // System.gc only suggests a collection to the VM; it does not force one.
        System.gc();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
