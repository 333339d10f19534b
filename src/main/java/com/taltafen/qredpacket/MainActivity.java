/*
 * Launch screen that fades in, starts the RongIM connection, prepares a storage folder, and then
 * decides where the user goes next. onCreate inflates the layout and creates the haihai directory,
 * requesting the write permission first on newer Android. It then connects RongIM and starts a
 * 2.4-second fade whose end listener does all the routing. If the app version differs from the one
 * saved in preferences, GuidePagerAdapter shows three guide images and its last page routes
 * onward. Otherwise the code goes to login, profile completion, number setup or HomeActivity, and
 * may first call fetchUserInfo, which posts a signed, encrypted request and reports back through
 * UserCallback.
 */
package com.taltafen.qredpacket;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.Toast;

import cn.rongcloud.im.SealAppContext;

import com.google.gson.Gson;
import com.taltafen.haihai.R;
import com.taltafen.qredpacket.Mode.User;
import com.taltafen.qredpacket.Mode.UserLoginBean;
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
import com.taltafen.qredpacket.util.StatusBarUtils;
import com.taltafen.qredpacket.util.StringUtils;

import io.rong.imkit.RongIM;

import java.io.File;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

import pl.droidsonroids.gif.GifImageView;

public class MainActivity extends KTBaseActivity {


    /**
     * Binds no presenter; the one network call this screen makes is built by hand in
     * fetchUserInfo.
     */
    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    private ViewPager viewPager;
    private List<View> guideViews;
    private PagerAdapter pagerAdapter;

    /**
     * One guide page is built per id, in this order, so the third image is the last page and the
     * one that gets the click handler in instantiateItem.
     */
    int[] menuImageIds = new int[]{
            R.mipmap.main_menu1,
            R.mipmap.main_menu2,
            R.mipmap.main_menu3,
    };

    GifImageView motorCarInsuranceImg;

    /**
     * Filled from the "zheng" extra in onCreate; whenever it is non-empty, each route to
     * HomeActivity copies it and the related extras from this intent onto the new one.
     */
    String zhengValue;

    private Handler handler = new Handler();

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    /**
     * The layout is not supplied through this id; onCreate inflates activity_main1 itself and
     * passes the view to setContentView.
     */
    @Override
    protected int getLayoutId() {
        return 0;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Inflated into a local first so the same View instance can be set as content and, at the
        // end of onCreate, animated with the fade.
        View view = View.inflate(this, R.layout.activity_main1, null);
        super.onCreate(savedInstanceState);
        setContentView(view);
        // Tests the single flag bit with a mask; on this path nothing below runs, so no fade,
        // connection or routing happens.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            //应用从后台被带回前台时直接关闭启动页
            finish();
        } else {
            setHeadVisibility(View.GONE);
            zhengValue = getIntent().getStringExtra("zheng");
            StatusBarUtils.setWindowStatusBarColor(mContext, R.color.other);
            // Runtime permissions exist from API 23 on; when the permission is missing, request
            // code 1 is sent and the directory is not created during this call.
            if (Build.VERSION.SDK_INT > 22) {//API level 大于 22 时先检查权限
                //判断是否具有权限
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    //申请权限
                    ActivityCompat.requestPermissions(mContext,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            1);
                } else {
                    // Builds <external storage root>/haihai and creates it only if absent; mkdir
                    // makes just this one level.
                    String sdcard = Environment.getExternalStorageDirectory().getPath();
                    String path = sdcard + "/haihai";
                    File file = new File(path);
                    if (!file.exists()) {
                        file.mkdir();
                    }
                }
            } else {
                // Below API 23 the permission is granted at install time, so the directory step
                // runs without a check.
                String sdcard = Environment.getExternalStorageDirectory().getPath();
                String path = sdcard + "/haihai";
                File file = new File(path);
                if (!file.exists()) {
                    file.mkdir();
                }
            }

            viewPager = view.findViewById(R.id.main_viewpager);
            motorCarInsuranceImg = view.findViewById(R.id.motor_car_insurance_img);
            //渐变展示启动屏
            AlphaAnimation aa = new AlphaAnimation(0.3f, 1.0f);
            // The login token is read from the "config" preferences; an empty or missing value
            // skips this first connect.
            SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
            String token = sharedPreferences.getString("loginToken", "");

            if (!TextUtils.isEmpty(token)) {
                RongIM.connect(token, SealAppContext.getInstance().getConnectCallback());
            }
            aa.setDuration(2400);
            // A second connect can follow right away, using the token of the cached user when one
            // exists, so both connects may run on one launch.
            if (UserCahe.getInstance().getUser() != null) {
                RongIM.connect(UserCahe.getInstance().getUser().getToken(), SealAppContext.getInstance().getConnectCallback());
            }
            // All navigation happens in onAnimationEnd; the start and repeat callbacks are empty.
            aa.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // 判断是否是第一次加载应用
                    SharedPreferences prefs = mContext.getSharedPreferences
                            (KTConstant.JJDAi_FIRST, Context.MODE_PRIVATE);

                    SharedPreferences.Editor editor = prefs.edit();
                    // The saved marker is compared with the current version name. For example, a
                    // stored "1.0" and a current "1.1" differ, so the guide is shown and "1.1" is
                    // written; on the next launch they match and routing goes straight on.
                    if (!prefs.getString(KTConstant.JJDAi_FIRST, "").equals(getVersionName())) {
                        //新功能界面
                        guideViews = new ArrayList<View>();
                        // Each image is set as a background, so it is stretched to fill the page
                        // view.
                        for (int i = 0; i < menuImageIds.length; i++) {
                            ImageView imageView = new ImageView(mContext);
                            imageView.setBackgroundResource(menuImageIds[i]);

                            guideViews.add(imageView);
                        }
                        pagerAdapter = new GuidePagerAdapter(guideViews);
                        viewPager.setAdapter(pagerAdapter);
                        viewPager.setVisibility(View.VISIBLE);
                        // The marker is written as soon as the guide is set up, using commit,
                        // which writes synchronously. The guide therefore appears once per version
                        // even if the user leaves before the last page.
                        editor.putString(KTConstant.JJDAi_FIRST, getVersionName());
                        editor.commit();
                    } else {
                        // With no cached user, login comes first and no other check runs.
                        if (UserCahe.getInstance().getUser() == null) {
                            Intent intent = new Intent();
                            intent.setClass(MainActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        } else {

                            // An empty "loginnickname" in the "config" preferences sends the user
                            // to CompleteInfoActivity. This check comes before the number check,
                            // so a user missing both goes here first.
                            if (StringUtils2.isEmpty(KTApplication.getInstance().getSharedPreferences("config", Context.MODE_PRIVATE).getString("loginnickname", ""))) {
                                ActivityUtil.switchTo(MainActivity.this,CompleteInfoActivity.class);
                                finish();
                            } else if (StringUtils2.isEmpty(UserCahe.getInstance().getUser().getHhNo())) {
                                fetchUserInfo(new UserCallback() {
                                    @Override
                                    public void onUserResult(User user) {
                                        // A null user (server status not "1", no user in the
                                        // reply, or a request error) leads to HomeActivity below
                                        // rather than leaving the user on this screen.
                                        if (user!=null){
                                            if (StringUtils2.isEmpty(user.getHhNo())){
                                                ActivityUtil.switchTo(MainActivity.this, SetHHNumberActivity.class);
                                                finish();
                                            }else {
                                                Intent intent = new Intent();
                                                intent.setClass(MainActivity.this, HomeActivity.class);
                                                // The extras are forwarded only when zhengValue is
                                                // non-empty; any extra missing from this intent is
                                                // put as null.
                                                if (!StringUtils.isEmpty(zhengValue)) {
                                                    intent.putExtra("zheng", zhengValue);
                                                    intent.putExtra("target_type", getIntent().getStringExtra("target_type"));
                                                    intent.putExtra("sender", getIntent().getStringExtra("sender"));
                                                    intent.putExtra("senderName", getIntent().getStringExtra("senderName"));
                                                    intent.putExtra("recipient", getIntent().getStringExtra("recipient"));
                                                    intent.putExtra("recipientName", getIntent().getStringExtra("recipientName"));
                                                    intent.putExtra("ShakeMessage", getIntent().getStringExtra("ShakeMessage"));
                                                    intent.putExtra("failureTime", getIntent().getStringExtra("failureTime"));
                                                }
                                                startActivity(intent);
                                                finish();
                                            }
                                        }else {
                                            Intent intent = new Intent();
                                            intent.setClass(MainActivity.this, HomeActivity.class);
                                            if (!StringUtils.isEmpty(zhengValue)) {
                                                intent.putExtra("zheng", zhengValue);
                                                intent.putExtra("target_type", getIntent().getStringExtra("target_type"));
                                                intent.putExtra("sender", getIntent().getStringExtra("sender"));
                                                intent.putExtra("senderName", getIntent().getStringExtra("senderName"));
                                                intent.putExtra("recipient", getIntent().getStringExtra("recipient"));
                                                intent.putExtra("recipientName", getIntent().getStringExtra("recipientName"));
                                                intent.putExtra("ShakeMessage", getIntent().getStringExtra("ShakeMessage"));
                                                intent.putExtra("failureTime", getIntent().getStringExtra("failureTime"));
                                            }
                                            startActivity(intent);
                                            finish();
                                        }
                                    }
                                });

                            } else {
                                // A cached user who already has a number goes straight home
                                // without a network call.
                                Intent intent = new Intent();
                                intent.setClass(MainActivity.this, HomeActivity.class);
                                if (!StringUtils.isEmpty(zhengValue)) {
                                    intent.putExtra("zheng", zhengValue);
                                    intent.putExtra("target_type", getIntent().getStringExtra("target_type"));
                                    intent.putExtra("sender", getIntent().getStringExtra("sender"));
                                    intent.putExtra("senderName", getIntent().getStringExtra("senderName"));
                                    intent.putExtra("recipient", getIntent().getStringExtra("recipient"));
                                    intent.putExtra("recipientName", getIntent().getStringExtra("recipientName"));
                                    intent.putExtra("ShakeMessage", getIntent().getStringExtra("ShakeMessage"));
                                    intent.putExtra("failureTime", getIntent().getStringExtra("failureTime"));

                                }
                                startActivity(intent);
                                finish();
                            }

                        }
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }

            });
            // Starts the fade on the root view; the listener above runs when it ends.
            view.startAnimation(aa);
        }
    }

    /**
     * Reads versionName for this app's own package; if the lookup throws, the exception is printed
     * and the initial empty string is returned.
     */
    @Override
    public String getVersionName() {
        // 获取packagemanager的实例
        String version = "";
        try {
            PackageManager packageManager = mContext.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            version = packInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return version;
    }


    /**
     * Each page object is the View from the list itself, which is why isViewFromObject compares by
     * identity.
     */
    class GuidePagerAdapter extends PagerAdapter {

        public List views;

        public GuidePagerAdapter(List views) {
            this.views = views;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // ViewPager detaches pages that move out of range; the same View is added again by
            // instantiateItem when it is needed.
            container.removeView((View) views.get(position));
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Defers to the PagerAdapter default, which reports each page as unchanged, so
            // existing pages are not rebuilt.
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            container.addView((View) views.get(position));
            // Only the last page gets a click handler; with three images that is position 2.
            // Setting it again when the page is re-added just replaces the previous listener.
            if (position == views.size() - 1) {//array里放的是引导页的图片啊，或者view
                ((View) views.get(position)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Routes only on whether a user is cached: to login if not, otherwise to
                        // HomeActivity with the forwarded extras.
                        if (UserCahe.getInstance().getUser() == null) {
                            Intent intent = new Intent();
                            intent.setClass(MainActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(MainActivity.this, HomeActivity.class);
                            if (!StringUtils.isEmpty(zhengValue)) {
                                intent.putExtra("zheng", zhengValue);
                                intent.putExtra("target_type", getIntent().getStringExtra("target_type"));
                                intent.putExtra("sender", getIntent().getStringExtra("sender"));
                                intent.putExtra("senderName", getIntent().getStringExtra("senderName"));
                                intent.putExtra("recipient", getIntent().getStringExtra("recipient"));
                                intent.putExtra("recipientName", getIntent().getStringExtra("recipientName"));
                                intent.putExtra("ShakeMessage", getIntent().getStringExtra("ShakeMessage"));
                            }
                            startActivity(intent);
                            finish();
                        }
                    }
                });
            }

            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }



    /**
     * Holds the last user parsed in onSuccess; it is also written into UserCahe before the
     * callback runs.
     */
    User userInfo;

    /**
     * The cached user must be non-null because its u_id is read here; the caller reaches this only
     * after checking that at 178. On success and on error the callback is called once with the
     * user or null; the cancel path only shows a toast.
     */
    private void fetchUserInfo(final UserCallback callback) {
        String url = Url.host + "WebApiByCloud.ashx";
        RequestParams params = new RequestParams(url);
        // The method name is encoded with RSAUtil using Url.RSA_KRY and sent as the "method"
        // field.
        String RSAString = RSAUtil.httprsa("GetUserInfoNot", Url.RSA_KRY);
        params.addBodyParameter("method", RSAString);
        Map<String, Object> map = new HashMap<>();
        map.put("device", "2");
        map.put("u_id", UserCahe.getInstance().getUser().getU_id());
        // The JSON of device "2" and the user's u_id is encrypted with EncryptUtil and sent as
        // "param".
        String paramString = GsonUtil.mapToJson1(map);
        String encryptParam = EncryptUtil.httpencrypt(paramString);
        params.addBodyParameter("param", encryptParam);
        String timestamp = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime", timestamp);
        // If MD5 is unavailable, the exception is printed and sign stays null but is still added
        // to the body.
        String key_sign = null;
        try {
            // The signature covers the same three body values in the order method, param, reqtime,
            // followed by Url.API_KEY; changing any of them without changing this line gives a
            // different digest.
            key_sign = Md5.getMD532(RSAString + encryptParam + timestamp + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", key_sign);
        org.xutils.x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                ServiceModel serviceModel = GsonUtil.fromJsonToObject(result, ServiceModel.class);
                // Status "1" marks success. The data field holds an encrypted string that is
                // decrypted and then parsed into UserLoginBean to get the user.
                if (serviceModel != null && serviceModel.getStatus().equals("1")) {
                    String data = (String) serviceModel.getData();
                    String json = EncryptUtil.httpdecrypt(data);
                    Gson gson = new Gson();
                    final UserLoginBean loginCallBackBean = gson.fromJson(json, UserLoginBean.class);
                    userInfo = loginCallBackBean.getM_UserInfo();
                    if (userInfo != null) {
                        UserCahe.getInstance().setUser(userInfo);
                        callback.onUserResult(userInfo);
                    }else {
                        callback.onUserResult(null);
                    }
                } else {
                    // On any other status, a network-failure toast is shown when there is no
                    // connection; otherwise the server's message is shown if it is non-empty.
                    // Either way, the caller then receives null.
                    if (!NetUtils.isNet(mContext)) {
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                    } else {
                        if (serviceModel != null && serviceModel.getMsg() != null && !serviceModel.getMsg().equals("")) {
                            Toast.makeText(mContext, serviceModel.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    callback.onUserResult(null);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                // Request errors report null, which the caller in onCreate treats by going to
                // HomeActivity.
                callback.onUserResult(null);
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException e) {
                // Shows a long toast through the xUtils application context.
                Toast.makeText(org.xutils.x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Receives either the freshly fetched user or null from every failure path in fetchUserInfo
     * except cancellation.
     */
    interface UserCallback {
        void onUserResult(User user);
    }
}
