/*
 * Runs the registration screen: an agreement checkbox, a verification code request with a
 * 60-second countdown, and account creation through ApplyModel. toggleAgreement flips the agreed
 * flag, and register refuses to submit while that flag is 0. sendVerifyCode calls showCodeResult
 * with false before the request and with true on failure. On success it starts a
 * RegisterCodeTimer, which reports each second and ends with showCodeResult(true, …). onDestroy
 * clears the view, cancels the model and stops the timer.
 */
package com.taltafen.qredpacket.presenter;

import android.databinding.ViewDataBinding;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.TextView;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.Mode.User;
import com.taltafen.qredpacket.Mode.UserLoginBean;
import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.contract.RegisterContract;
import com.taltafen.qredpacket.http.ApplyModel;
import com.taltafen.qredpacket.http.ExceptionHandle;
import com.taltafen.qredpacket.http.ServiceModel;
import com.taltafen.qredpacket.util.StringUtils;

public class RegisterPresenterImpl implements RegisterContract.RegisterPresenter {

    int flag = 0;
    /**
     * 1 means accepted, which is the starting value; toggleAgreement is the only method that
     * changes it.
     */
    int agreed = 1;
    RegisterCodeTimer timer;
    private RegisterContract.RegisterModel model;
    private RegisterContract.RegisterView view;

    public RegisterPresenterImpl(RegisterContract.RegisterView view) {
        this.view = view;
        this.model = new ApplyModel();
    }

    @Override
    public void setViewDataBinding(ViewDataBinding binding) {

    }

    /**
     * Flips agreed between 1 and 0 and shows the matching checkbox icon through showAgreementIcon.
     */
    public void toggleAgreement() {
        if (view != null) {
            // Only 0 counts as unaccepted; any other value is treated as accepted and flipped to
            // 0.
            if (agreed == 0) {
                agreed = 1;
                view.showAgreementIcon(R.mipmap.gx_select);
            } else {
                agreed = 0;
                view.showAgreementIcon(R.mipmap.gx_normal);
            }
        }
    }

    public void sendVerifyCode(String phone) {
        if (view != null) {
            // An empty phone only shows a toast, with no request and no change to the code button
            // state.
            if (StringUtils.isEmpty(phone)) {
                view.showToast("请输入手机号码");
            } else {
                // Both failure callbacks restore this with showCodeResult(true, ""), so the
                // earlier state returns unless the send succeeds.
                view.showCodeResult(false, "");
                view.showLoadDialog();
                model.sendCode(new BaseCallbackListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(Object o) {
                        if (view != null) {
                            view.closeLoadDialog();
                            view.showToast("验证码发送成功");
                            // About a minute in 1000 ms steps; onDestroy cancels whichever timer
                            // was assigned last.
                            timer = new RegisterCodeTimer(60 * 1000, 1000);
                            timer.start();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (view != null) {
                            view.closeLoadDialog();
                            view.showCodeResult(true, "");
                        }
                    }

                    @Override
                    public void onFaile(Object model) {
                        if (view != null) {
                            view.closeLoadDialog();
                            view.showCodeResult(true, "");
                            view.showToast(((ServiceModel) model).getMsg());
                        }
                    }
                }, phone);
            }
        }
    }

    public void register(String phone, String password, String messageCode, String invitationCode, TextView btnRegister) {
        if (view != null) {
            // The agreement is checked before any field, so with agreed == 0 only the agreement
            // toast appears.
            if (agreed == 1) {
                // Empty fields only produce a toast here. onRegisterFailed is not called, and
                // there is no password confirmation check.
                if (StringUtils.isEmpty(phone)) {
                    view.showToast("请输入手机号码");
                } else if (StringUtils.isEmpty(messageCode)) {
                    view.showToast("请输入验证码");
                } else if (StringUtils.isEmpty(password)) {
                    view.showToast("请输入密码");
                } else {
                    view.showLoadDialog();
                    model.Register(new BaseCallbackListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(Object o) {
                            if (view != null) {
                                view.closeLoadDialog();
                                view.showToast("注册成功");
                                // The payload is cast to UserLoginBean, and getM_UserInfo is used
                                // without a null check.
                                User user = ((UserLoginBean) o).getM_UserInfo();
                                // The account's U_zh from the response goes to showRegisterSuccess
                                // after the success toast.
                                view.showRegisterSuccess(user.getU_zh());
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            if (view != null) {
                                view.closeLoadDialog();
                                view.showToast(((ExceptionHandle.ResponeThrowable) throwable).message);
                                // Both failure callbacks call onRegisterFailed after the toast, so
                                // the view can undo whatever it did when submitting.
                                view.onRegisterFailed();
                            }
                        }

                        @Override
                        public void onFaile(Object model) {
                            if (view != null) {
                                view.closeLoadDialog();
                                view.showToast(((ServiceModel) model).getMsg());
                                view.onRegisterFailed();
                            }
                        }
                    }, phone, password, messageCode, invitationCode);
                }
            } else {
                view.showToast("请阅读并同意注册协议");
                // Only this rejection branch touches btnRegister, making it clickable again; the
                // field-check branches leave it as the caller set it.
                btnRegister.setClickable(true);
            }
        }
    }


    @Override
    public void onDestroy() {
        Log.e("hdltag", "onStart(LoginPresenterIml.java:82):View已经被销毁了");
        // view is nulled first, so the model and timer callbacks that still run find no view and
        // return.
        view = null;
        if (model != null) {
            model.cancel();
        }
        model = null;
        if (timer != null) {
            timer.cancel();
        }
        System.gc();
    }


    /**
     * Inner class, so ticks can reach the presenter's view. It does nothing once onDestroy has
     * cleared that view.
     */
    class RegisterCodeTimer extends CountDownTimer {

        public RegisterCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if (view != null) {
                view.showCodeResult(true, "重新发送");
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (view != null) {
                // The remaining milliseconds are floored to whole seconds, e.g. 59300 ms becomes
                // 59 followed by the seconds label.
                view.showCodeResult(false, millisUntilFinished / 1000 + "秒");
            }
        }
    }
}
