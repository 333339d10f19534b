/*
 * Shows a QR code screen for either a user or a group, chosen by the "flag" intent extra, and lets
 * the user save or share it. For a user, initView fetches the profile, then loadShareQrCode posts
 * a signed, encrypted request for a share base URL and encodes that URL plus the username. For a
 * group, the QR encodes a JSON model built from the "keyword" extra. In both cases the avatar is
 * loaded with Glide and drawn into the QR centre when it loads. Save and share are wired only once
 * the QR is drawn, and both capture two_code_layout as a bitmap.
 */
package com.taltafen.qredpacket;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.db.Groups;
import cn.rongcloud.im.server.network.async.AsyncTaskManager;
import cn.rongcloud.im.server.network.async.OnDataListener;
import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.response.GetUserInfoByIdResponse1;
import cn.rongcloud.im.server.widget.SelectableRoundedImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.taltafen.haihai.R;
import com.taltafen.qredpacket.Mode.GetShareUrlBean;
import com.taltafen.qredpacket.Mode.TwoCode;
import com.taltafen.qredpacket.Mode.TwoCodeModel;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.http.EncryptUtil;
import com.taltafen.qredpacket.http.RSAUtil;
import com.taltafen.qredpacket.http.ServiceModel;
import com.taltafen.qredpacket.http.Url;
import com.taltafen.qredpacket.util.BitmapUtil;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;
import com.taltafen.qredpacket.util.NetUtils;
import com.taltafen.qredpacket.util.ToolsUtil;
import com.taltafen.qredpacket.util.Util;
import com.taltafen.qredpacket.util.ZXingUtil;
import com.taltafen.qredpacket.view.WeixinSharePopup;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * Activity that renders the QR card into two_code_layout and attaches the save and share actions
 * to it. The layout comes from onCreate rather than getLayoutId, and no presenter is bound.
 */
public class TwoCodeActivity extends KTBaseActivity{

    @BindView(R.id.share_tv)
    TextView share_tv;
    @BindView(R.id.save_tv)
    TextView save_tv;
    @BindView(R.id.photo_img)
    SelectableRoundedImageView photo_img;
    @BindView(R.id.hint_tv)
    TextView hint_tv;
    @BindView(R.id.two_code_img)
    ImageView two_code_img;
    @BindView(R.id.name_tv)
    TextView name_tv;
    @BindView(R.id.two_code_layout)
    LinearLayout two_code_layout;

    /**
     * Title text from the intent, passed to setTitle in initView.
     */
    String title;
    /**
     * Hint text from the intent, shown in hint_tv.
     */
    String hint;
    /**
     * Selects the branch in initView: "user" and "group" each build a QR code, and any other value
     * builds none.
     */
    String flag;
    /**
     * Group id from the intent, used both as the group lookup key and inside the QR JSON.
     */
    String keyword;
    /**
     * Decrypted server reply from loadShareQrCode; its getParam2() value is the prefix of the user
     * QR URL.
     */
    GetShareUrlBean shareUrlBean;
    /**
     * Created and registered at the end of initView; every share request goes through it.
     */
    private IWXAPI wxApi;
    /**
     * Scene constant that sends the shared image to a single chat.
     */
    private int sessionScene = SendMessageToWX.Req.WXSceneSession;
    /**
     * Scene constant that posts the shared image to the timeline feed.
     */
    private int timelineScene = SendMessageToWX.Req.WXSceneTimeline;

    /**
     * Builds a unique-enough request tag by appending the current millisecond time to the prefix.
     * Example: type "img" at time 1234 gives "img1234"; a null type gives just "1234".
     */
    private String createTransactionId(String type){
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Opens a bottom popup with two targets. Each target wraps the captured card bitmap in an
     * image message with a 150x150 thumbnail and sends it through wxApi. The caller hands over a
     * fresh capture each time, because either branch recycles it.
     */
    private void shareImageToWeChat(final Bitmap mShareBitmap) {

        // The listener runs only when the user taps a target; dismissing the popup sends nothing.
        WeixinSharePopup menuWindow = new WeixinSharePopup(mContext, new WeixinSharePopup.ShareListener() {
            @Override
            public void onWechatClick() {
                //将Bitmap设置到WXImageObject中
                WXImageObject imageObject = new WXImageObject(mShareBitmap);
                // The message carries the full image as its media object and a separate small
                // thumbnail.
                WXMediaMessage wxMediaMessage = new WXMediaMessage();
                wxMediaMessage.mediaObject = imageObject;
                //缩略图
                Bitmap bitmap = Bitmap.createScaledBitmap(mShareBitmap, 150, 150, true);
                // The thumbnail is scaled from the source just before this point, because a
                // recycled bitmap cannot be read again.
                mShareBitmap.recycle();
                // The chat branch encodes the thumbnail with Util.bitmapBytes; the timeline branch
                // uses a different helper.
                wxMediaMessage.thumbData = Util.bitmapBytes(bitmap, 32);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // Each request gets an "img" tag plus the current time, so repeated shares carry
                // different transaction ids.
                req.transaction = createTransactionId("img");
                req.message = wxMediaMessage;
                // The scene decides where the image lands; this is the only difference in routing
                // from the timeline branch.
                req.scene = sessionScene;
                // Hands the request to the installed client; nothing here checks whether the
                // client is present or the send succeeded.
                wxApi.sendReq(req);
            }

            @Override
            public void onWxCircleClick() {
                // Same flow as the chat branch, but it posts to the timeline scene.
                WXImageObject imageObject = new WXImageObject(mShareBitmap);
                WXMediaMessage wxMediaMessage = new WXMediaMessage();
                wxMediaMessage.mediaObject = imageObject;
                //缩略图
                Bitmap bitmap = Bitmap.createScaledBitmap(mShareBitmap, 150, 150, true);
                mShareBitmap.recycle();
                // The timeline branch builds its thumbnail bytes with bmpToByteArray and passes
                // true as its flag.
                wxMediaMessage.thumbData = Util.bmpToByteArray(bitmap, true);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = createTransactionId("img");
                req.message = wxMediaMessage;
                // Posts to the timeline feed instead of a single chat.
                req.scene = timelineScene;
                wxApi.sendReq(req);
            }
        });

        // 这个是设置弹出的窗体在屏幕中的位置
        menuWindow.showAtLocation((View) mContext.findViewById(R.id.activity_two_code),
                Gravity.BOTTOM | Gravity.CENTER, 0, 0);

    }

    /**
     * Requests the share URL prefix for the viewed user, then draws the QR for prefix plus
     * profile. The POST body has four fields: the RSA-wrapped method name, the encrypted JSON
     * params, a millisecond request time and an MD5 sign over the first three plus the API key. On
     * status "1" it decrypts the data, builds the URL, loads the avatar and wires save and share.
     * On status "99" it sends the user to log in again.
     */
    private void loadShareQrCode(final GetUserInfoByIdResponse1 response, final String profile) {

        // Every call goes to the same handler endpoint; the method field picks the operation.
        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");
        // The operation name is encrypted with the RSA key rather than sent as plain text.
        String rsamethod = RSAUtil.httprsa(
                "GetShareUrl",
                Url.RSA_KRY);
        params.addBodyParameter("method", rsamethod);

        // Request params identify the caller: device "2" plus the cached user's id and token.
        // UserCahe must already hold a logged-in user.
        Map<String, Object> map = new HashMap<>();
        map.put("device","2");
        map.put("u_id",UserCahe.getInstance().getUser().getU_id());
        map.put("token",UserCahe.getInstance().getUser().getToken());

        // The map is turned into JSON and then encrypted, so the server receives one opaque param
        // string.
        String param = GsonUtil.mapToJson1(map);
        String encryptParam = EncryptUtil.httpencrypt(param);
        params.addBodyParameter("param", encryptParam);
        // The request time is taken once and reused in the sign, so the two values always match.
        String reqtime = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime", reqtime);
        // The sign is the 32-character MD5 of method, param, time and API key joined in that
        // order. Example: "M" + "P" + "123" + key hashes the single string "MP123" followed by the
        // key. If MD5 is unavailable, sign stays null and is still added.
        String sign = null;
        try {
            sign = Md5.getMD532(rsamethod + encryptParam + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);

        // The xUtils callback delivers the result as a raw string, which is parsed in onSuccess.
        org.xutils.x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {

                // A null model, such as one from unparsable JSON, skips both status branches and
                // reaches the fallback toast logic.
                ServiceModel serviceModel = GsonUtil.fromJsonToObject(result, ServiceModel.class);

                // Status "1" is success; only this path draws a QR.
                if (serviceModel != null&&serviceModel.getStatus().equals("1")) {


                    // The data field holds an encrypted string that must be decrypted before Gson
                    // can read it.
                    String param = EncryptUtil.httpdecrypt((String) serviceModel.getData());

                    Gson gson = new Gson();
                    shareUrlBean = gson.fromJson(param,GetShareUrlBean.class);

                    // The QR payload is the server-given prefix with the username appended.
                    // Example: prefix "p/" and username "u1" give "p/u1".
                    final String url = shareUrlBean.getParam2()+profile;

                    // The portrait is loaded as a bitmap and cached on disk as the transformed
                    // result. The avatar and a combined QR come from onResourceReady, and the
                    // plain QR from onLoadFailed.
                    Glide.with(mContext).load(response.getResult().getUser().getPortraitUri().toString()).asBitmap().diskCacheStrategy(DiskCacheStrategy.RESULT).into(new SimpleTarget() {
                        @SuppressLint("NewApi")
                        public void onBitmapReady(final Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                            photo_img.setImageBitmap(bitmap);
                            int[] widthHeight = ToolsUtil.getScreenDispaly(mContext);
                            // The QR side is 190dp in pixels. Example: at density 3.0 that is
                            // 570px.
                            int widthHeight2 = ToolsUtil.dip2px(mContext, 190);
                            Bitmap qrcode_bm = ZXingUtil.createQRImage(url, widthHeight2, widthHeight2);
                            // The avatar is scaled to one seventh of the QR width and combined
                            // into it. Example: a 570px QR gives 570/7 = 81px, using integer
                            // division.
                            Bitmap code_bitmap = ZXingUtil.combineBitmap(qrcode_bm, BitmapUtil.zoomImg(bitmap,qrcode_bm.getWidth()/7,qrcode_bm.getWidth()/7));
                            two_code_img.setImageBitmap(code_bitmap);
                            // Listeners are set only after the QR exists, so an early tap on save
                            // or share does nothing.
                            save_tv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                // Runtime storage permission applies above API 22; at 22 and below
                                // the card is saved directly.
                                if (android.os.Build.VERSION.SDK_INT > 22) {
                                    int permission = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                    int permission2 = ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                    // Permission is requested, with code 1, only when both write
                                    // and read are denied. If either one is granted, the card is
                                    // saved right away.
                                    if (permission2 != PackageManager.PERMISSION_GRANTED&&
                                            ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE)!=PackageManager.PERMISSION_GRANTED) {
                                        ActivityCompat.requestPermissions(mContext, storagePermissions, 1);
                                    }else{
                                        // Focus and pressed state are cleared, and the cache
                                        // background is set to transparent, so no highlight shows
                                        // up in the captured image.
                                        two_code_layout.clearFocus();
                                        two_code_layout.setPressed(false);
                                        two_code_layout.setDrawingCacheBackgroundColor(0);
                                        two_code_layout.setDrawingCacheEnabled(true);
                                        // The drawing cache is read and turned into a new bitmap
                                        // before the cache is disabled in the next steps.
                                        Bitmap bitmap = two_code_layout.getDrawingCache();
                                        Bitmap bmp = Bitmap.createBitmap(bitmap);
                                        two_code_layout.setDrawingCacheEnabled(false);
                                        // Writes the capture to the gallery and confirms with a
                                        // toast.
                                        saveQrImage(bmp);
                                    }

                                }else{
                                    two_code_layout.clearFocus();
                                    two_code_layout.setPressed(false);
                                    two_code_layout.setDrawingCacheBackgroundColor(0);
                                    two_code_layout.setDrawingCacheEnabled(true);
                                    Bitmap bitmap = two_code_layout.getDrawingCache();
                                    Bitmap bmp = Bitmap.createBitmap(bitmap);
                                    two_code_layout.setDrawingCacheEnabled(false);
                                    saveQrImage(bmp);
                                }

                                }
                            });
                            // Share captures the card the same way save does, then opens the share
                            // popup. Each tap makes a new capture, because the share code recycles
                            // the bitmap it is given.
                            share_tv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    two_code_layout.clearFocus();
                                    two_code_layout.setPressed(false);
                                    two_code_layout.setDrawingCacheBackgroundColor(0);
                                    two_code_layout.setDrawingCacheEnabled(true);
                                    Bitmap bitmap = two_code_layout.getDrawingCache();
                                    Bitmap bmp = Bitmap.createBitmap(bitmap);
                                    two_code_layout.setDrawingCacheEnabled(false);
                                    shareImageToWeChat(bmp);
                                }
                            });
                        }

                        // Fallback when the avatar cannot load: the default avatar is shown and
                        // the QR is drawn with no centre image, but save and share still work.
                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            // The default avatar is used in photo_img only; nothing is combined
                            // into the QR in this path.
                            photo_img.setImageResource(R.mipmap.touxiang_img);
                            int[] widthHeight = ToolsUtil.getScreenDispaly(mContext);
                            int widthHeight2 = ToolsUtil.dip2px(mContext, 190);
                            Bitmap qrcode_bm = ZXingUtil.createQRImage(url, widthHeight2, widthHeight2);
                            // Plain QR of the same URL and the same 190dp size as the success
                            // path.
                            two_code_img.setImageBitmap(qrcode_bm);
                            // Same save logic as the success path, including the permission gate
                            // above API 22.
                            save_tv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (android.os.Build.VERSION.SDK_INT > 22) {
                                        int permission = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                        int permission2 = ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                        if (permission2 != PackageManager.PERMISSION_GRANTED&&
                                                ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE)!=PackageManager.PERMISSION_GRANTED) {
                                            ActivityCompat.requestPermissions(mContext, storagePermissions, 1);
                                        }else{
                                            two_code_layout.clearFocus();
                                            two_code_layout.setPressed(false);
                                            two_code_layout.setDrawingCacheBackgroundColor(0);
                                            two_code_layout.setDrawingCacheEnabled(true);
                                            Bitmap bitmap = two_code_layout.getDrawingCache();
                                            Bitmap bmp = Bitmap.createBitmap(bitmap);
                                            two_code_layout.setDrawingCacheEnabled(false);
                                            saveQrImage(bmp);
                                        }

                                    }else{
                                        two_code_layout.clearFocus();
                                        two_code_layout.setPressed(false);
                                        two_code_layout.setDrawingCacheBackgroundColor(0);
                                        two_code_layout.setDrawingCacheEnabled(true);
                                        Bitmap bitmap = two_code_layout.getDrawingCache();
                                        Bitmap bmp = Bitmap.createBitmap(bitmap);
                                        two_code_layout.setDrawingCacheEnabled(false);
                                        saveQrImage(bmp);
                                    }

                                }
                            });
                            // Same share logic as the success path, working on a new capture of
                            // the layout.
                            share_tv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    two_code_layout.clearFocus();
                                    two_code_layout.setPressed(false);
                                    two_code_layout.setDrawingCacheBackgroundColor(0);
                                    two_code_layout.setDrawingCacheEnabled(true);
                                    Bitmap bitmap = two_code_layout.getDrawingCache();
                                    Bitmap bmp = Bitmap.createBitmap(bitmap);
                                    two_code_layout.setDrawingCacheEnabled(false);
                                    shareImageToWeChat(bmp);
                                }
                            });
                        }

                        // Glide's raw callback; it casts the resource and forwards to
                        // onBitmapReady, where the success path lives.
                        @Override
                        @SuppressLint("NewApi")
                        public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                            onBitmapReady((Bitmap) resource, glideAnimation);
                        }
                    });
                    // The nickname is set as soon as status "1" arrives, without waiting for the
                    // avatar to load.
                    name_tv.setText(response.getResult().getUser().getNickname());
                }
                else if (serviceModel != null&&serviceModel.getStatus().equals("99")) {
                    // Status "99" shows a toast and routes to login; no QR is drawn.
                    showToast("登录信息过期，请重新登录");
                    GoLogin();
                } else {
                    // Other statuses, or a null model: the network toast is shown when offline,
                    // otherwise a non-empty server message is shown.
                    if (!NetUtils.isNet(mContext)) {
                        Toast.makeText(mContext,"网络异常",Toast.LENGTH_SHORT).show();
                    }else if(serviceModel != null&&serviceModel.getMsg()!=null&&!serviceModel.getMsg().equals("")){
                        Toast.makeText(mContext,serviceModel.getMsg(),Toast.LENGTH_SHORT).show();
                    }

                }
            }

            // Transport errors are ignored, so the QR area stays empty with no message.
            @Override
            public void onError(Throwable throwable, boolean b) {
            }

            // Only cancellation gives feedback, as a long toast through the xUtils application
            // context.
            @Override
            public void onCancelled(Callback.CancelledException e) {
                Toast.makeText(org.xutils.x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            // No cleanup is needed; the UI work is all done in onSuccess.
            @Override
            public void onFinished() {
            }
        });
    }
    /**
     * Saves the bitmap to the gallery and then shows a confirmation toast; the toast is shown
     * whatever the save outcome.
     */
    private void saveQrImage(Bitmap myBitmap){
        BitmapUtil.saveImageToGallery(mContext,myBitmap);
        Toast.makeText(mContext,"已保存到相册。",Toast.LENGTH_LONG).show();
    }

    /**
     * The layout is set here after the base onCreate, not through getLayoutId.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view fields depend on this layout containing the ids bound above.
        setContentView(R.layout.activity_two_code);
    }

    /**
     * Returns 0; the screen does not use it, since onCreate sets the content view.
     */
    @Override
    protected int getLayoutId() {
        return 0;
    }

    /**
     * No presenter is used; network work runs directly in this activity.
     */
    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    /**
     * Left empty; all loading starts from initView.
     */
    @Override
    public void initData() {

    }

    /**
     * Both storage permissions are requested together with request code 1 when the save gate
     * fails.
     */
    private static String[] storagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Reads the intent extras, sets the title and hint, then starts the user or group loading
     * path. The share client is registered last.
     */
    @Override
    public void initView() {
        // The title, hint and flag extras are read without defaults; flag must be present, or the
        // equals call below fails.
        title = getIntent().getStringExtra("title");
        hint = getIntent().getStringExtra("hint");
        flag = getIntent().getStringExtra("flag");
        setTitle(title, R.mipmap.back_img);
        setNewActionBar();
        hint_tv.setText(hint);
        // User path: the profile is fetched in the background, then the share URL and QR are
        // built.
        if (flag.equals("user")) {
            final String username = getIntent().getStringExtra("username");
            // The username serves as both the request id and the profile key, and requestCode 1
            // marks this request.
            AsyncTaskManager.getInstance(mContext).request(username, 1, new OnDataListener() {

                @Override
                public Object doInBackground(int requestCode, String id) throws HttpException {
                    return action.friend_view(username);
                }

                @Override
                public void onSuccess(int requestCode, Object result) {
                    // Only request code 1 and response code 200 continue; any other result returns
                    // silently.
                    if (requestCode == 1) {
                        GetUserInfoByIdResponse1 response = (GetUserInfoByIdResponse1) result;
                        if (response.getCode() == 200) {
                            if (mContext != null) {
                                // Skips the network call if the activity is already finishing or
                                // destroyed, since the follow-up touches views.
                                if (!mContext.isDestroyed() && !mContext.isFinishing()) {
                                    // The username is passed as the profile suffix of the QR URL.
                                    loadShareQrCode(response, username);
                                }
                                return;
                            } else {
                                return;
                            }
                        } else {
                            return;
                        }
                    } else {
                        return;
                    }
                }

                // Profile lookup failures are ignored, so no QR is drawn.
                @Override
                public void onFailure(int requestCode, int state, Object result) {
                }
            });
        }else if (flag.equals("group")) {
            // Group path: the QR encodes JSON, not a server URL, so no share-URL request is made.
            keyword = getIntent().getStringExtra("keyword");
            Gson gson = new Gson();
            // The payload holds an empty first field, the group id as a string and a fixed third
            // value. The id is concatenated with "", so a null keyword becomes the text "null".
            TwoCode twoCode = new TwoCode("",keyword+"","haihai");
            TwoCodeModel model = new TwoCodeModel("group",twoCode);
            // The JSON is built once and reused by all three QR drawing paths below.
            final String json_str = gson.toJson(model);
            // Looks up the group by id; success goes through showGroup, while errors are ignored.
            SealUserInfoManager.getInstance().getGroupsByID(keyword,new SealUserInfoManager.ResultCallback() {
                // Draws the card for the group. A found group gets its avatar and name, with the
                // avatar combined into the QR. A null group gets the default avatar and a plain
                // QR.
                public void showGroup(final Groups group) {
                    if (group != null){
                        // Same Glide flow as the user path, loading the group portrait instead of
                        // the user's.
                        Glide.with(mContext).load(group.getPortraitUri().toString()).asBitmap().diskCacheStrategy(DiskCacheStrategy.RESULT).into(new SimpleTarget() {
                            @SuppressLint("NewApi")
                            public void onBitmapReady(final Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                photo_img.setImageBitmap(bitmap);
                                int[] widthHeight = ToolsUtil.getScreenDispaly(mContext);
                                int widthHeight2 = ToolsUtil.dip2px(mContext, 190);
                                // Encodes the group JSON at the same 190dp size as the user QR.
                                Bitmap qrcode_bm = ZXingUtil.createQRImage(json_str, widthHeight2, widthHeight2);
                                // Centre avatar at one seventh of the QR width, as in the user
                                // path.
                                Bitmap code_bitmap = ZXingUtil.combineBitmap(qrcode_bm,BitmapUtil.zoomImg(bitmap,qrcode_bm.getWidth()/7,qrcode_bm.getWidth()/7));
                                two_code_img.setImageBitmap(code_bitmap);
                                // Save and share are wired the same way as in loadShareQrCode.
                                save_tv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (android.os.Build.VERSION.SDK_INT > 22) {
                                            int permission = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                            int permission2 = ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                            if (permission2 != PackageManager.PERMISSION_GRANTED&&
                                                    ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE)!=PackageManager.PERMISSION_GRANTED) {
                                                ActivityCompat.requestPermissions(mContext, storagePermissions, 1);
                                            }else{
                                                two_code_layout.clearFocus();
                                                two_code_layout.setPressed(false);
                                                two_code_layout.setDrawingCacheBackgroundColor(0);
                                                two_code_layout.setDrawingCacheEnabled(true);
                                                Bitmap bitmap = two_code_layout.getDrawingCache();
                                                Bitmap bmp = Bitmap.createBitmap(bitmap);
                                                two_code_layout.setDrawingCacheEnabled(false);
                                                saveQrImage(bmp);
                                            }

                                        }else{
                                            two_code_layout.clearFocus();
                                            two_code_layout.setPressed(false);
                                            two_code_layout.setDrawingCacheBackgroundColor(0);
                                            two_code_layout.setDrawingCacheEnabled(true);
                                            Bitmap bitmap = two_code_layout.getDrawingCache();
                                            Bitmap bmp = Bitmap.createBitmap(bitmap);
                                            two_code_layout.setDrawingCacheEnabled(false);
                                            saveQrImage(bmp);
                                        }

                                    }
                                });
                                share_tv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        two_code_layout.clearFocus();
                                        two_code_layout.setPressed(false);
                                        two_code_layout.setDrawingCacheBackgroundColor(0);
                                        two_code_layout.setDrawingCacheEnabled(true);
                                        Bitmap bitmap = two_code_layout.getDrawingCache();
                                        Bitmap bmp = Bitmap.createBitmap(bitmap);
                                        two_code_layout.setDrawingCacheEnabled(false);
                                        shareImageToWeChat(bmp);
                                    }
                                });
                            }

                            // Avatar failure shows the default avatar and a plain QR of the group
                            // JSON.
                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                super.onLoadFailed(e, errorDrawable);
                                photo_img.setImageResource(R.mipmap.touxiang_img);
                                int[] widthHeight = ToolsUtil.getScreenDispaly(mContext);
                                int widthHeight2 = ToolsUtil.dip2px(mContext, 190);
                                Bitmap qrcode_bm = ZXingUtil.createQRImage(json_str, widthHeight2, widthHeight2);
                                // No avatar is combined here, so the QR is shown as generated.
                                two_code_img.setImageBitmap(qrcode_bm);
                                save_tv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (android.os.Build.VERSION.SDK_INT > 22) {
                                            int permission = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                            int permission2 = ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                            if (permission2 != PackageManager.PERMISSION_GRANTED&&
                                                    ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE)!=PackageManager.PERMISSION_GRANTED) {
                                                ActivityCompat.requestPermissions(mContext, storagePermissions, 1);
                                            }else{
                                                two_code_layout.clearFocus();
                                                two_code_layout.setPressed(false);
                                                two_code_layout.setDrawingCacheBackgroundColor(0);
                                                two_code_layout.setDrawingCacheEnabled(true);
                                                Bitmap bitmap = two_code_layout.getDrawingCache();
                                                Bitmap bmp = Bitmap.createBitmap(bitmap);
                                                two_code_layout.setDrawingCacheEnabled(false);
                                                saveQrImage(bmp);
                                            }

                                        }else{
                                            two_code_layout.clearFocus();
                                            two_code_layout.setPressed(false);
                                            two_code_layout.setDrawingCacheBackgroundColor(0);
                                            two_code_layout.setDrawingCacheEnabled(true);
                                            Bitmap bitmap = two_code_layout.getDrawingCache();
                                            Bitmap bmp = Bitmap.createBitmap(bitmap);
                                            two_code_layout.setDrawingCacheEnabled(false);
                                            saveQrImage(bmp);
                                        }

                                    }
                                });
                                share_tv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        two_code_layout.clearFocus();
                                        two_code_layout.setPressed(false);
                                        two_code_layout.setDrawingCacheBackgroundColor(0);
                                        two_code_layout.setDrawingCacheEnabled(true);
                                        Bitmap bitmap = two_code_layout.getDrawingCache();
                                        Bitmap bmp = Bitmap.createBitmap(bitmap);
                                        two_code_layout.setDrawingCacheEnabled(false);
                                        shareImageToWeChat(bmp);
                                    }
                                });
                            }

                            // Casts the loaded resource and forwards to onBitmapReady.
                            @Override
                            @SuppressLint("NewApi")
                            public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                                onBitmapReady((Bitmap) resource, glideAnimation);
                            }
                        });
                        // The group name is set without waiting for the avatar to load.
                        name_tv.setText(group.getName());
                    } else {
                        // A null group still yields a usable QR, because the payload depends only
                        // on the keyword.
                        photo_img.setImageResource(R.mipmap.touxiang_img);
                        int[] widthHeight = ToolsUtil.getScreenDispaly(mContext);
                        int widthHeight2 = ToolsUtil.dip2px(mContext, 190);
                        // Same JSON and size as the found-group paths, just without a centre
                        // image.
                        Bitmap qrcode_bm = ZXingUtil.createQRImage(json_str, widthHeight2, widthHeight2);
                        two_code_img.setImageBitmap(qrcode_bm);
                        save_tv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (android.os.Build.VERSION.SDK_INT > 22) {
                                    int permission = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                    int permission2 = ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                    if (permission2 != PackageManager.PERMISSION_GRANTED&&
                                            ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE)!=PackageManager.PERMISSION_GRANTED) {
                                        ActivityCompat.requestPermissions(mContext, storagePermissions, 1);
                                    }else{
                                        two_code_layout.clearFocus();
                                        two_code_layout.setPressed(false);
                                        two_code_layout.setDrawingCacheBackgroundColor(0);
                                        two_code_layout.setDrawingCacheEnabled(true);
                                        Bitmap bitmap = two_code_layout.getDrawingCache();
                                        Bitmap bmp = Bitmap.createBitmap(bitmap);
                                        two_code_layout.setDrawingCacheEnabled(false);
                                        saveQrImage(bmp);
                                    }

                                }else{
                                    two_code_layout.clearFocus();
                                    two_code_layout.setPressed(false);
                                    two_code_layout.setDrawingCacheBackgroundColor(0);
                                    two_code_layout.setDrawingCacheEnabled(true);
                                    Bitmap bitmap = two_code_layout.getDrawingCache();
                                    Bitmap bmp = Bitmap.createBitmap(bitmap);
                                    two_code_layout.setDrawingCacheEnabled(false);
                                    saveQrImage(bmp);
                                }

                            }
                        });
                        share_tv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                two_code_layout.clearFocus();
                                two_code_layout.setPressed(false);
                                two_code_layout.setDrawingCacheBackgroundColor(0);
                                two_code_layout.setDrawingCacheEnabled(true);
                                Bitmap bitmap = two_code_layout.getDrawingCache();
                                Bitmap bmp = Bitmap.createBitmap(bitmap);
                                two_code_layout.setDrawingCacheEnabled(false);
                                shareImageToWeChat(bmp);
                            }
                        });
                    }
                }

                // Lookup errors are ignored, so the screen shows no QR.
                @Override
                public void onError(String errString) {

                }

                // Casts the result to a group and draws the card; a null result takes the default
                // branch in showGroup.
                @Override
                public void onSuccess(Object result) {
                    showGroup((Groups) result);
                }
            });
        }
        // Creates the share client. Share taps arrive only after initView has returned, so wxApi
        // is set before shareImageToWeChat uses it.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        // Registers the app id with the client; sendReq calls rely on this registration.
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }
}
