/*
 * Lets a just-logged-in user choose a portrait and a nickname, save them to the server, and
 * continue. Tapping the portrait checks camera and storage permissions, then opens the ChoosePhoto
 * dialog. The chosen bitmap is JPEG-compressed, Base64-encoded and posted by uploadPortrait, and
 * the decrypted reply is stored in headImgUrl. The right header button posts the nickname and
 * headImgUrl through saveUserInfo; on success they are written to the "config" prefs, the cached
 * account list and the Rong IM user cache before the next screen opens. The back key and the left
 * header button both clear the login and return to the login screen.
 */
package com.taltafen.qredpacket;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.rongcloud.im.SealUserInfoManager;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.taltafen.haihai.R;
import com.taltafen.qredpacket.Mode.AccountBean;
import com.taltafen.qredpacket.b.HeadLeftClickListener;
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
import com.taltafen.qredpacket.util.ActivityUtil;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;
import com.taltafen.qredpacket.util.NetUtils;
import com.taltafen.qredpacket.util.ToastUtil;
import com.taltafen.qredpacket.util.photochoose.ChoosePhoto;
import com.taltafen.qredpacket.view.CircularImageView;
import com.taltafen.qredpacket.view.LoadingHelper;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.io.ByteArrayOutputStream;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class CompleteInfoActivity extends KTBaseActivity {


    @BindView(R.id.photo_img)
    CircularImageView photo_img;
    @BindView(R.id.nick_name_tv)
    TextView nick_name_tv;
    private ChoosePhoto choosePhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set here directly, which is why getLayoutId returns 0.
        setContentView(R.layout.activity_complete_info);
    }

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        setTitle("完善信息",R.mipmap.back_img);
        setTextRight(R.string.next);
        setNewActionBar();
        setTextRightColor("#FFFFFF");

        choosePhoto=new ChoosePhoto();
        // The last argument, 2, is also one of the request codes that onActivityResult forwards
        // back to choosePhoto.photoUtils.
        choosePhoto.setPortraitChangeListener(mContext, photo_img, 2);

        // The image arrives through this listener after the user picks or shoots it. Its Base64
        // form is uploaded at once, so headImgUrl can already hold a URL when the user taps the
        // next-step button.
        choosePhoto.setPhotoUploadListener(new ChoosePhoto.PhotoUploadListener() {
            @Override
            public void callback(Bitmap bitmap) {
                if (bitmap != null) {
                    // The 100 is a size limit in KB, not a quality value; see bitmapToBase64.
                    uploadPortrait(bitmapToBase64(bitmap,100));
                } else {
                    // A failed pick does not block progress: saveUserInfo still runs and sends
                    // whatever headImgUrl holds, which is empty if no upload has succeeded.
                    showToast("选取图片失败，输入昵称后可直接点击下一步");
                }
            }
            @Override
            public void callback(Bitmap bitmap, String filePath) {
            }
        });

        setmMXGActionBarListener(new HeadRightClickListener() {
            @Override
            public void doResult() {
                // Only the nickname is required; an empty portrait URL is accepted.
                if (StringUtils2.isEmpty(nick_name_tv.getText().toString())){
                    ToastUtil.showShort(mContext,"请输入昵称");
                }else {
                    saveUserInfo();
                }
            }
        });

        setLeftListener(new HeadLeftClickListener() {
            @Override
            public void onClick() {
                // This clears the same keys, and makes the same logout calls, as onBackPressed. If
                // you change one path, change the other to match.
                SharedPreferences sp = mContext.getSharedPreferences("config",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("exit",true);
                editor.putString("loginToken", "");
                editor.putString("loginid", "");
                editor.putInt("getAllUserInfoState", 0);
                editor.commit();
                SealUserInfoManager.getInstance().closeDB();
                RongIM.getInstance().logout();
                GoLogin();
            }
        });

        photo_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runtime permission checks apply only above LOLLIPOP_MR1 (API 23 and up). Older
                // devices grant the permissions at install time and open the dialog directly.
                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {

                    if(ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA)
                            == PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED) {
                        choosePhoto.setInfo(mContext, true);
                        choosePhoto.showPhotoDialog(mContext);

                    } else {

                        // If either permission is missing, both are requested with request code 1,
                        // and the photo dialog is not opened on this tap.
                        ActivityCompat.requestPermissions(mContext,
                                new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                1);
                    }

                } else {
                    choosePhoto.setInfo(mContext, true);
                    choosePhoto.showPhotoDialog(mContext);
                }

            }
        });

    }

    @Override
    protected int getLayoutId() {
        return 0;
    }


    /**
     * Holds the portrait URL shared between the upload callback and
     * saveUserInfo/updateAccountCache. It stays empty until an upload succeeds, and a later upload
     * overwrites it.
     */
    String headImgUrl="";
    //保存用户信息到服务器
    private void saveUserInfo() {
        // Posts SetUserInfo with the nickname and the current headImgUrl. Unlike uploadPortrait,
        // the JSON param is encrypted with EncryptUtil before signing. On success it updates the
        // local caches and chooses the next screen.
        final LoadingHelper loadingHelper = new LoadingHelper(mContext);
        loadingHelper.show();
        if(loadingHelper!=null){ loadingHelper.show(); }
        String methodName = "SetUserInfo";
        RequestParams requestParams = new RequestParams(Url.host+"WebApiByCloud.ashx");
        // The method name is RSA-encrypted first because the signature below is computed over this
        // encrypted value.
        String method = RSAUtil.httprsa(methodName,Url.RSA_KRY);
        requestParams.addBodyParameter("method", method);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("device", "2");
        map.put("u_id", UserCahe.getInstance().getUser().getU_id());
        map.put("token", UserCahe.getInstance().getUser().getToken());

        Map userInfoMap = new HashMap();
        userInfoMap.put("u_name",nick_name_tv.getText().toString());
        userInfoMap.put("u_headimgurl", headImgUrl);
        map.put("m_UserInfo",userInfoMap);

        // The user fields are nested under m_UserInfo inside the outer device/u_id/token map, so
        // the server receives a single JSON object.
        String param = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(map));
        requestParams.addBodyParameter("param", param);
        String reqTime = System.currentTimeMillis() + "";
        requestParams.addBodyParameter("reqtime", reqTime);
        String sign = null;
        try {
            // The sign is the 32-character MD5 of method, param, reqtime and the API key
            // concatenated in that order. The param and method must be the exact strings sent, or
            // the signature will not match. If MD5 is unavailable, sign stays null.
            sign = Md5.getMD532(method + param + reqTime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        requestParams.addBodyParameter("sign", sign);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String s) {
                loadingHelper.reset();
                ServiceModel serviceModel = GsonUtil.fromJsonToObject(s, ServiceModel.class);
                // Status "1" means success, and "99" means the login has expired. Any other status
                // falls through to the network check and then to the server message.
                if (serviceModel != null && serviceModel.getStatus().equals("1") ){

                    // The decrypted data is not used; the local values are saved in place of it.
                    EncryptUtil.httpdecrypt((String)serviceModel.getData());


                    SharedPreferences pref = KTApplication.getInstance().getSharedPreferences("config",Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    String username = nick_name_tv.getText().toString();
                    String portraitUri =headImgUrl;
                    editor.putString("loginnickname", username);
                    editor.putString("loginPortrait", portraitUri);
                    editor.commit();

                    // Runs after the prefs commit, and reads headImgUrl and the nickname field
                    // again, so both must still hold the values just sent.
                    updateAccountCache(); //把存有新头像、昵称的列表缓存进来

                    // Uri.parse receives headImgUrl even when it is empty, so the user info can
                    // carry an empty portrait URI.
                    UserInfo userInfo =  new UserInfo(RongIM.getInstance().getCurrentUserId(),
                            username,
                            Uri.parse(portraitUri));

                    // The memory cache and the local data cache are both refreshed so that chat
                    // screens show the new name and portrait.
                    RongIM.getInstance().setCurrentUserInfo(userInfo);//融云内存中的用户缓存刷新

                    RongIM.getInstance().refreshUserInfoCache(userInfo); //融云本地数据的用户缓存刷新

                    // Users without an HhNo are sent to SetHHNumberActivity first; everyone else
                    // goes straight to HomeActivity. This activity finishes in both cases.
                    if (StringUtils2.isEmpty(UserCahe.getInstance().getUser().getHhNo())){
                        ActivityUtil.switchTo(CompleteInfoActivity.this,SetHHNumberActivity.class);
                        finish();
                    }else {
                        ActivityUtil.switchTo(CompleteInfoActivity.this,HomeActivity.class);
                        finish();
                    }

                } else if (serviceModel != null && serviceModel.getStatus().equals("99") ){
                    // A login-expired reply sends the user back to login without saving anything
                    // locally.
                    showToast("登录信息过期，请重新登录");
                    GoLogin();
                }else if (!NetUtils.isNet(mContext)) {  //没有网络的情况
                    // The connection is checked only after both known statuses fail to match, so a
                    // successful reply is never reported as a network error.
                    Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                }else if (serviceModel != null&&serviceModel.getMsg()!=null&&!"".equals(serviceModel.getMsg())){
                    // The server message is shown only when it is non-null and non-empty;
                    // otherwise the failure is silent apart from the loading dialog closing.
                    Toast.makeText(mContext, serviceModel.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // On error the loading dialog is closed and nothing is reported, so headImgUrl and
                // the prefs are left unchanged.
                loadingHelper.reset();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
            }
        });
    }


    //上传头像获取返回的头像路径
    private void uploadPortrait(String base64Image) {
        // Posts UploadImg with the Base64 image. Unlike saveUserInfo, the param is sent as plain
        // JSON and is still signed the same way. On success the returned URL is kept in headImgUrl
        // for the later save.
        final LoadingHelper loadingHelper = new LoadingHelper(mContext);
        loadingHelper.show();
        if(loadingHelper!=null){ loadingHelper.show(); }
        String methodName = "UploadImg";
        RequestParams requestParams = new RequestParams(Url.host+"WebApiByCloud.ashx");
        String method = RSAUtil.httprsa(methodName,Url.RSA_KRY);
        requestParams.addBodyParameter("method", method);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("device", "2");
        map.put("u_id", UserCahe.getInstance().getUser().getU_id());
        map.put("token", UserCahe.getInstance().getUser().getToken());
        map.put("base64Data", base64Image);

        String param = GsonUtil.mapToJson1(map);
        requestParams.addBodyParameter("param", param);
        String reqTime = System.currentTimeMillis() + "";
        requestParams.addBodyParameter("reqtime", reqTime);
        String sign = null;
        try {
            sign = Md5.getMD532(method + param + reqTime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        requestParams.addBodyParameter("sign", sign);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                loadingHelper.reset();
                ServiceModel serviceModel = GsonUtil.fromJsonToObject(s, ServiceModel.class);
                if (serviceModel != null && serviceModel.getStatus().equals("1") ){
                    String decrypts = EncryptUtil.httpdecrypt((String)serviceModel.getData());
                    // Drops the first and last characters of the decrypted data; for example, a
                    // quoted value "abc" becomes abc. The data must be at least two characters
                    // long, or substring throws.
                    headImgUrl = decrypts.substring(1,decrypts.length() - 1);

                } else if (serviceModel != null && serviceModel.getStatus().equals("99") ){
                    showToast("登录信息过期，请重新登录");
                    GoLogin();
                }else if (!NetUtils.isNet(mContext)) {  //没有网络的情况
                    Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                }else if (serviceModel != null&&serviceModel.getMsg()!=null&&!"".equals(serviceModel.getMsg())){
                    Toast.makeText(mContext, serviceModel.getMsg(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                loadingHelper.reset();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
            }
        });
    }




    @Override
    public void onBackPressed() {
        // The parent handles the back press first; the login is then cleared exactly as the left
        // header button does, and the login screen is opened.
        super.onBackPressed();
        SharedPreferences sp = mContext.getSharedPreferences("config",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("exit", true);
        editor.putString("loginToken", "");
        editor.putString("loginid", "");
        editor.putInt("getAllUserInfoState", 0);
        editor.commit();
        SealUserInfoManager.getInstance().closeDB();
        RongIM.getInstance().logout();
        GoLogin();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request codes 2, 3 and 4 are passed to the photo helper; results with any other
        // code are ignored here.
        switch(requestCode){

            case 2:
            case 3:
            case 4:
                choosePhoto.photoUtils.onActivityResult(mContext, requestCode, resultCode, data);
                break;

        }
    }


    //把存有新头像、昵称的列表缓存进来
    private void updateAccountCache(){

        // Updates the account list stored as JSON under AccountList so that it shows the new
        // portrait and nickname. A missing key is read as "[]", which gives an empty list and no
        // write.
        SharedPreferences sp = KTApplication.getInstance().getSharedPreferences(KTConstant.JJDAi_FIRST,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        ArrayList<AccountBean> accountList = new ArrayList<AccountBean>();
        String listStr=sp.getString("AccountList","[]");
        Gson gson = new Gson();
        JsonParser parser = new JsonParser();  //创建JSON解析器
        JsonArray array = parser.parse(listStr).getAsJsonArray();
        accountList=(ArrayList<AccountBean>) GsonUtil.JSONArrayToList(array,AccountBean.class);

        for (AccountBean accountBean:accountList){
            // An entry matches when its u_name equals the cached user's u_id. The matched entry is
            // moved to index 0 with the new values, and the list is saved.
            if(accountBean.getU_name().equals(UserCahe.getInstance().getUser().getU_id())){
                accountList.remove(accountBean);
                accountBean.setU_headimgurl(headImgUrl);
                accountBean.setNickname(nick_name_tv.getText().toString());
                accountList.add(0,accountBean);
                Log.d("","");

                editor.putString("AccountList", new Gson().toJson(accountList));
                editor.commit();

                // The loop stops right after the list is changed, so the for-each never continues
                // over the modified list. Only the first match is updated.
                break;
            }
        }



    }
    //        bitmap壓縮图片
    public String bitmapToBase64(Bitmap bitmap,int maxByte ) {
        // Encodes at JPEG quality 100, then re-encodes at lower quality while the size in whole KB
        // (integer division by 1024) is over maxByte. The lowest quality tried is 20. For example,
        // with maxByte 100, a 102,399-byte result gives 99 KB and stops the loop.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        // 超过maxByte KB时每次降低10的质量重新压缩，最低到20
        for (int options = 100; baos.toByteArray().length / 1024 > maxByte && options != 10; options -= 10) {
            // Clearing the stream first keeps each pass from appending to the previous bytes, so
            // the size check measures only the latest encoding.
            baos.reset();//重置baos即清空baos
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }

        // 字节数组转换为base64编码
        byte[] bytes = Base64.encodeBase64( baos.toByteArray());
        // Base64 output is ASCII, so building the String with the platform default charset keeps
        // the text unchanged.
        return new String( bytes);
    }


}
