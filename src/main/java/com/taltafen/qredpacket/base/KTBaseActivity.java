/*
 * Base screen for its subclasses: onCreate inflates a shared layout with a title bar and a content
 * container, and a subclass's setContentView(int) then puts its own layout into that container,
 * binds views and runs initView and then initData. It also gets a presenter from bindPresenter and
 * registers itself with AppManager. Requests go through AsyncTaskManager and come back to this
 * class's OnDataListener callbacks. It offers toast, dialog, loading and logout helpers.
 * Subclasses must call super.onCreate before setContentView, because the container and header
 * fields are only assigned there.
 */
package com.taltafen.qredpacket.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.server.SealAction;
import cn.rongcloud.im.server.network.async.AsyncTaskManager;
import cn.rongcloud.im.server.network.async.OnDataListener;
import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.utils.NToast;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.LoginActivity;
import com.taltafen.qredpacket.b.HeadRightClickListener;
import com.taltafen.qredpacket.b.HeadLeftClickListener;
import com.taltafen.qredpacket.b.ToastCallback;
import com.taltafen.qredpacket.util.ActivityUtil;
import com.taltafen.qredpacket.util.AppManager;
import com.taltafen.qredpacket.util.StatusBarUtils;
import com.taltafen.qredpacket.util.ToastUtil;
import com.taltafen.qredpacket.util.swipeback.app.SwipeBackActivity;
import com.taltafen.qredpacket.view.DelayedDialogHelper;
import com.taltafen.qredpacket.view.HintDialog2;
import com.taltafen.qredpacket.view.LoadingHelper;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongConfigurationManager;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

public abstract class KTBaseActivity extends SwipeBackActivity implements OnDataListener {


    /**
     * 标题栏
     */
    // 左侧返回按钮
    protected Button mBtnLeft;
    // 右侧功能按钮
    protected Button mBtnRight;
    // 右侧功能文字
    protected TextView mHeadRightText;

    // 标题
    protected TextView mTitle;
    // 自定义view容器
    private ViewFlipper mContentView;
    // 头标题栏
    protected LinearLayout mHeadLayout;

    /**
     * Sets resultCode as this activity's result, then finishes it.
     */
    @Override
    public void finishActivity(int resultCode) {
        this.setResult(resultCode);
        finish();
    }

    /**
     * Returns resultContent to the caller under resultCode, then finishes.
     */
    public void finishActivityReturnData(Intent resultContent, int resultCode) {
        setResult(resultCode, resultContent);
        finish();
    }

    /**
     * 标题栏分割线
     */
    View view_lines;


    /**
     * Created in onCreate with this activity as its context.
     */
    protected SealAction action;
    /**
     * Shared manager from AsyncTaskManager.getInstance; the request methods check it for null
     * before using it.
     */
    public AsyncTaskManager mAsyncTaskManager;
    /**
     * Loading overlay created in onCreate; showLoadDialog recreates it if the field has been set
     * to null.
     */
    public LoadingHelper loadDialogManager = null;

    protected Activity mContext;

    /**
     * Notified by onHeadLeftButtonClick before the activity finishes.
     */
    HeadLeftClickListener listener;
    /**
     * Run when the right header text is clicked; it is set through setRightUpdate or
     * setmMXGActionBarListener, and a null value makes the click do nothing.
     */
    HeadRightClickListener mMXGActionBarListener;
    private Unbinder bind;
    /**
     * Supplied by bindPresenter in onCreate and released in onDestroy.
     */
    private BasePresenter presenter = null;


    /**
     * 提示框
     */
    public void showHintDialog(String message) {
        new HintDialog2.Builder(mContext).create(message).show();
    }


    public void setTitle(String title) {
        setTitle(title, true);
    }

    /**
     * The isHead flag is not read; only the title text changes.
     */
    public void setTitle(String title, boolean isHead) {
        mTitle.setText(title);
    }

    /**
     * Also replaces the left button's start drawable with the given image resource.
     */
    public void setTitle(String title, int imgid) {
        mTitle.setText(title);
        mBtnLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(imgid), null, null, null);
    }

    @Override
    public void setTitle(int resid) {
        // Resolves the string resource and passes isHead as false, which changes nothing because
        // the flag is not read.
        setTitle(getString(resid), false);
    }

    public void setTitle(int resid, boolean isHead) {
        setTitle(getString(resid), isHead);
    }

    /**
     * Switches the right side from the button to the text view: the text is shown and the button
     * is gone.
     */
    public void setTextRight(int stringId) {
        mHeadRightText.setVisibility(View.VISIBLE);
        mBtnRight.setVisibility(View.GONE);
        mHeadRightText.setText(getResources().getString(stringId));
    }

    //右侧 图标
    public void setTextRight1(int resourceID) {
        // Shows the drawable at the end of the right text view and hides the right button; the
        // text itself is left unchanged.
        mHeadRightText.setVisibility(View.VISIBLE);
        mBtnRight.setVisibility(View.GONE);
        mHeadRightText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(resourceID), null);
    }


    /**
     * Replaces the right-side listener, clears any drawables that setTextRight1 set, and sets the
     * text; the text view's visibility is not changed here.
     */
    public void setRightUpdate(String text, HeadRightClickListener listener) {

        this.mMXGActionBarListener = listener;
        mHeadRightText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        mHeadRightText.setText(text);
    }

    public void setLeftListener(HeadLeftClickListener listener) {
        this.listener = listener;
    }

    /**
     * Takes a View visibility constant such as View.GONE.
     */
    public void setViewLines(int lines) {
        view_lines.setVisibility(lines);
    }

    public void setmMXGActionBarListener(HeadRightClickListener l) {
        this.mMXGActionBarListener = l;
    }


    public void setLeftImg(int drawableId) {
        mBtnLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(drawableId), null, null, null);
    }

    public void settitlecolor(int color) {
        mTitle.setTextColor(color);
    }

    public void settitlecolor(String color) {
        mTitle.setTextColor(Color.parseColor(color));
    }

    /**
     * Expects a resolved color value, not a resource id; setNewActionBar passes getColor of a
     * resource.
     */
    public void setActionBarBg(int colorId) {
        mHeadLayout.setBackgroundColor(colorId);

    }

    /**
     * Color.parseColor accepts strings such as #RRGGBB and throws IllegalArgumentException on a
     * format it does not know.
     */
    public void setActionBarBg(String rgb) {

        mHeadLayout.setBackgroundColor(Color.parseColor(rgb));

    }

    /**
     * Applies the alternate header style in one call: hides the divider, takes the header and
     * status-bar color from actionbar_bg_new, swaps the back icon and makes the title white.
     */
    public void setNewActionBar() {
        setViewLines(View.GONE);
        setActionBarBg(getResources().getColor(R.color.actionbar_bg_new));
        setLeftImg(R.mipmap.back_img1);
        StatusBarUtils.setWindowStatusBarColor(mContext, R.color.actionbar_bg_new);
        settitlecolor(getResources().getColor(R.color.white));
    }

    /**
     * Also makes the right text view visible; the color string is parsed the same way as in
     * setActionBarBg(String).
     */
    public void setTextRightColor(String color) {
        mHeadRightText.setVisibility(View.VISIBLE);
        mHeadRightText.setTextColor(Color.parseColor(color));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the one that Rong's configuration manager returns, so the
        // resources this activity loads come from that context.
        super.attachBaseContext(RongConfigurationManager.getInstance().getConfigurationContext(newBase));
    }

    /**
     * Hides the keyboard first, then runs the left listener if one is set, and finishes in every
     * case, so a listener cannot keep the screen open.
     */
    public void onHeadLeftButtonClick(View v) {
        hideInputKeyboard();
        if (listener != null) {
            listener.onClick();
        }
        finish();
    }


    /**
     * Empty hook; in this class, right-side clicks go through the click listener set on
     * mHeadRightText in onCreate.
     */
    public void onHeadRightButtonClick(View v) {

    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflates the layout without a parent so the View overload can add it to the content
        // container with full-size params. initView and initData run only after the views are
        // bound, so both can use the bound fields.
        setContentView(LayoutInflater.from(this).inflate(layoutResID, null));
        bind = ButterKnife.bind(this);
        initView();
        initData();

    }

    @Override
    public void setContentView(View view) {
        // Fills the container with weight 1; mContentView is only set in onCreate, so calling this
        // before that throws NullPointerException.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        mContentView.addView(view, params);
        bind = ButterKnife.bind(this);
    }


    public Button getHeadLeftButton() {
        return mBtnLeft;
    }

    public void setHeadLeftButton(Button leftbuttom) {
        this.mBtnLeft = leftbuttom;
    }

    public Button getHeadRightButton() {
        return mBtnRight;
    }

    public void setHeadRightButton(Button rightbuttom) {
        this.mBtnRight = rightbuttom;
    }

    /**
     * Applies the same visibility to the header and to its divider line.
     */
    public void setHeadVisibility(int viewid) {
        mHeadLayout.setVisibility(viewid);
        view_lines.setVisibility(viewid);
    }


    public void setHeadLeftButtonVisibility(int viewid) {
        mBtnLeft.setVisibility(viewid);
    }


    public void setHeadRightButtonVisibility(int viewid) {
        mBtnRight.setVisibility(viewid);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Goes through super to set the shared base layout directly; this class's own override
        // would try to add it into mContentView, which is still null at this point.
        super.setContentView(R.layout.layout_base);
        // The hardware volume keys adjust the media stream while this screen is shown.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        mContext = this;
        mContentView = super.findViewById(R.id.layout_container);
        mHeadLayout = super.findViewById(io.rong.imkit.R.id.layout_head);
        mHeadRightText = findViewById(R.id.text_right);
        mBtnLeft = super.findViewById(R.id.btn_left);
        mBtnRight = super.findViewById(R.id.btn_right);
        mTitle = super.findViewById(io.rong.imkit.R.id.tv_title);
        mAsyncTaskManager = AsyncTaskManager.getInstance(getApplicationContext());
        action = new SealAction(mContext);
        loadDialogManager = new LoadingHelper(this);
        view_lines = super.findViewById(R.id.view_lines);
        // bindPresenter runs after the header views, request manager and loading helper exist, so
        // a presenter created here can use them.
        presenter = bindPresenter();
        StatusBarUtils.setWindowStatusBarColor(mContext, R.color.colorPrimaryDark);
        // Registers this screen so that GoLogin can close all screens through AppManager;
        // onDestroy removes it again.
        AppManager.getAppManager().addActivity(this);
        // All right header taps reach mMXGActionBarListener through this one listener, so the
        // target can be swapped later without rebinding the view.
        mHeadRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMXGActionBarListener != null) {
                    mMXGActionBarListener.doResult();
                }

            }
        });

    }

    protected abstract BasePresenter bindPresenter();

    /**
     * 获取应用程序版本号
     */
    public String getVersionName() {
        // Stays empty if the package lookup throws, so callers get an empty string rather than an
        // exception.
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = getPackageManager();
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            versionName = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 获取布局
     */
    protected abstract int getLayoutId();


    /**
     * 初始化view
     */
    public abstract void initView();

    /**
     * 初始化数据
     */
    public abstract void initData();



    /**
     * 发起请求
     */
    public void request(int what, boolean showDialog) {
        // Each request overload passes this activity as the listener, so results arrive in
        // doInBackground, onSuccess and onFailure; when there is no manager, the call does
        // nothing.
        if (mAsyncTaskManager != null)
            mAsyncTaskManager.request(what, showDialog, this);
    }

    /**
     * 发起请求
     */
    public void request(int what) {
        if (mAsyncTaskManager != null)
            mAsyncTaskManager.request(what, this);
    }

    /**
     * 取消请求
     */
    public void cancelRequest() {
        if (mAsyncTaskManager != null)
            mAsyncTaskManager.cancelRequest();
    }

    /**
     * 发起请求
     */
    public void request(String url, int imageViewResourceId) {
        if (mAsyncTaskManager != null)
            mAsyncTaskManager.request(url, imageViewResourceId, this);
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {


        // Returns null by default; subclasses that issue requests override this to do the work for
        // requestCode.
        return null;
    }


    @Override
    public void onSuccess(int requestCode, Object result) {


    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Only states -200 and -400 show a short toast, each with its own string resource; any
        // other state is ignored here.
        switch (state) {
            case -200:
                NToast.shortToast(mContext, mContext.getString(R.string.network_error_and_retry_after));
                break;
            case -400:
                NToast.shortToast(mContext, mContext.getString(R.string.network_unavailable));
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the presenter once and drops the reference; the ButterKnife binding and the
        // AppManager entry are cleared after it.
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
            System.gc();
        }
        if (bind != null) {
            bind.unbind();
        }
        AppManager.getAppManager().removeActivity(this);
    }

    /**
     * 关闭当前界面
     */
    public void finishActivity() {
        finish();
    }


    /**
     * 显示加载界面
     */
    public void showLoadDialog() {

        // Recreates the helper if the field was set to null, so there is always an instance to
        // show.
        if (loadDialogManager != null) {
            loadDialogManager.show();
        } else {
            loadDialogManager = new LoadingHelper(this);
            loadDialogManager.show();
        }
    }

    /**
     * 隐藏加载界面
     */
    public void closeLoadDialog() {
        // Hides the overlay through reset; when the helper is null, nothing happens.
        if (loadDialogManager != null) {
            loadDialogManager.reset();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Marks the app as not in the foreground while paused; onResume sets the flag back to
        // true.
        KTApplication.getInstance().setRunForeground(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Tells the Rong client that the app has started each time any of these screens resumes.
        RongIMClient.getInstance().appOnStart();
        KTApplication.getInstance().setRunForeground(true);

    }


    /**
     * 隐藏软键盘
     */
    public void hideInputKeyboard() {
        // Needs a focused view for its window token; with no focus, nothing happens.
        View v = getCurrentFocus();
        if (v != null) {
            InputMethodManager imm =
                    (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // On finger release with a view focused, this hides the keyboard and returns whether it
        // was hidden, instead of passing the event to super; touches that child views take never
        // reach this method.
        if (getCurrentFocus() != null && event.getAction() == MotionEvent.ACTION_UP) {
            InputMethodManager imm =
                    (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }


    public void showToast(String msg) {
        // Uses the JJDAi_FIRST preference file; msg must not be null, because equals is called on
        // it.
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(KTConstant.JJDAi_FIRST, MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // For one fixed message string, the toast appears only while login_invalid is false; the
        // first such call stores true, so later calls with that message show nothing. Any other
        // message always shows.
        if (msg.equals("登录信息过期，请重新登录")) {
            boolean boolean_login_tag = mSharedPreferences.getBoolean("login_invalid", false);
            if (!boolean_login_tag) {
                editor.putBoolean("login_invalid", true);
                editor.commit();
                ToastUtil.showShort(mContext, msg);
            }
        } else {
            ToastUtil.showShort(mContext, msg);
        }


    }

    public void showToastSuccess(String msg, ToastCallback mToastCallback) {
        // Success and failure differ only in the 1 or 0 that is passed to DelayedDialogHelper.
        DelayedDialogHelper.showDelayed(msg, 1, mContext, mToastCallback);
    }

    public void showToastFail(String msg, ToastCallback mToastCallback) {
        DelayedDialogHelper.showDelayed(msg, 0, mContext, mToastCallback);
    }

    public void GoLogin() {
        // Clears login state in the config preferences before tearing down sessions: sets exit,
        // empties loginToken and loginid, and sets getAllUserInfoState to 0.
        SharedPreferences preference = mContext.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean("exit", true);
        editor.putString("loginToken", "");
        editor.putString("loginid", "");
        editor.putInt("getAllUserInfoState", 0);
        editor.commit();
        // In this order it closes the user-info database, logs out of Rong, clears the cached
        // user, closes every registered screen, then opens LoginActivity and finishes this one.
        SealUserInfoManager.getInstance().closeDB();
        RongIM.getInstance().logout();
        UserCahe.getInstance().setUser(null);
        AppManager.getAppManager().finishAllActivity();
        ActivityUtil.switchTo(this, LoginActivity.class);
        finish();
    }

}
