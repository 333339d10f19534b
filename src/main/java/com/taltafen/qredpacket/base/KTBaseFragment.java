/*
 * Base fragment that implements BaseView: onCreateView asks the subclass for its layout, binds
 * views, creates the presenter and the loading helper, and records screen metrics, then runs
 * initView and initData. Its toast, dialog and logout helpers mirror KTBaseActivity, while the
 * activity-finishing methods are empty here. The host must be an Activity, because mContext is
 * cast to one for LoadingHelper.
 */
package com.taltafen.qredpacket.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.taltafen.qredpacket.LoginActivity;
import com.taltafen.qredpacket.b.ToastCallback;
import com.taltafen.qredpacket.util.AppManager;
import com.taltafen.qredpacket.util.ToastUtil;
import com.taltafen.qredpacket.view.DelayedDialogHelper;
import com.taltafen.qredpacket.view.HintDialog2;
import com.taltafen.qredpacket.view.LoadingHelper;

import io.rong.imkit.RongIM;

public abstract class KTBaseFragment extends Fragment implements BaseView {
    /**
     * 密度大小(density)
     */
    protected float mDensity;

    /**
     * 密度大小(dpi)
     */
    protected int mDensityDpi;

    /**
     * 屏幕宽度
     */
    protected int mWidth;

    /**
     * 屏幕高度
     */
    protected int mHeight;

    /**
     * UI基准加权系数
     */
    protected float mRatio;

    /**
     * 头像分辨率
     */
    protected int mAvatarSize;
    /**
     * Set in onAttach, or from getActivity in onCreateView if it is still null; it is later cast
     * to Activity.
     */
    public Context mContext;
    public LoadingHelper loadDialogManager = null;
    View view;
    /**
     * Created by bindPresenter in onCreateView and released in onDestroy.
     */
    private BasePresenter presenter = null;
    Unbinder unbinder;


    protected abstract BasePresenter bindPresenter();

    /**
     * 获取布局
     */
    public abstract View initLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * 初始化view
     */
    public abstract void initView(View view);

    /**
     * 初始化数据
     */
    public abstract void initData();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The subclass layout is created first so ButterKnife has a view to bind into.
        view = initLayout(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);
        presenter = bindPresenter();
        if (mContext == null) {
            mContext = getActivity();
        }
        loadDialogManager = new LoadingHelper((Activity) mContext);
        // Metrics come from the host activity's default display, in pixels.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        mDensity = dm.density;
        mDensityDpi = dm.densityDpi;
        mWidth = dm.widthPixels;
        mHeight = dm.heightPixels;
        // Scales against a 720x1280 reference and keeps the smaller factor, so a layout fits in
        // both directions; for 1080x2340, rw is 1.5 and rh about 1.83, so mRatio is 1.5.
        float rw = mWidth / 720.0f;
        float rh = mHeight / 1280.0f;
        mRatio = Math.min(rw, rh);
        // Avatar size is 50 dp converted to pixels; at density 3.0 that is 150.
        mAvatarSize = (int) (50.f * mDensity);
        // initView and initData run last, after every field above has been set.
        initView(view);
        initData();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the presenter once and drops the reference; unbinder is unbound only when it is
        // non-null.
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
            System.gc();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * Unlike the activity version, this leaves the config preferences and the user-info database
     * untouched; it logs out of Rong, clears the cached user, closes registered screens, opens
     * LoginActivity and finishes the host activity.
     */
    @Override public void GoLogin() {
        RongIM.getInstance().logout();
        UserCahe.getInstance().getUser();
        UserCahe.getInstance().setUser(null);
        AppManager.getAppManager().finishAllActivity();

        Intent intent = new Intent();
        intent.setClass(mContext,
            LoginActivity.class);
        startActivity(intent);
        this.getActivity().finish();
    }

    /**
     * Does nothing here; the int overload and finishActivityReturnData also do nothing.
     */
    @Override public void finishActivity() {

    }

    @Override public void finishActivity(int resultCode) {

    }

    /**
     * 显示加载界面
     */
    public void showLoadDialog() {

        // Recreates the helper only when mContext is set; when both are missing, nothing is shown.
        if (loadDialogManager != null) { loadDialogManager.show(); } else if (mContext != null) {
            loadDialogManager = new LoadingHelper((Activity) mContext);
            loadDialogManager.show();
        }
    }

    /**
     * 隐藏加载界面
     */
    public void closeLoadDialog() {
        if (loadDialogManager != null) {loadDialogManager.reset();}
    }



    @Override
    public void showToast(String msg) {
        // Follows the same one-time rule as KTBaseActivity.showToast for the fixed message,
        // tracked with login_invalid in the JJDAi_FIRST file.
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(KTConstant.JJDAi_FIRST, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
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

    @Override
    public void showHintDialog(String message) {
        new HintDialog2.Builder(mContext).create(message).show();
    }

    @Override
    public void finishActivityReturnData(Intent resultContent, int resultCode) {

    }

    /**
     * Passes 1 for success and 0 for failure, the same as the activity.
     */
    @Override public void showToastSuccess(String message, ToastCallback mToastCallback) {
        DelayedDialogHelper.showDelayed(message, 1, mContext, mToastCallback);
    }

    @Override public void showToastFail(String message, ToastCallback mToastCallback) {
        DelayedDialogHelper.showDelayed(message, 0, mContext, mToastCallback);
    }
}
