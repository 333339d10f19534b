/*
 * Runs the forgot-password screen. It sends a verification code to a phone number with a 60-second
 * resend countdown, and it validates the reset form before submitting it through ForGetPwdModel.
 * sendVerifyCode calls showCodeResult with false before the request and with true on either
 * failure. On success it starts a ForgetCodeTimer, which reports each second and calls
 * showCodeResult(true, …) when it ends. resetPassword stops at the first bad field. onDestroy
 * clears the view, cancels the model and stops the timer.
 */
package com.taltafen.qredpacket.presenter;

import android.databinding.ViewDataBinding;
import android.os.CountDownTimer;
import android.util.Log;

import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.contract.ForgetPwdContract;
import com.taltafen.qredpacket.http.ExceptionHandle;
import com.taltafen.qredpacket.http.ForGetPwdModel;
import com.taltafen.qredpacket.http.ServiceModel;
import com.taltafen.qredpacket.util.StringUtils;

public class ForgetPasswordPresenter implements ForgetPwdContract.ForgetPwdPresenter {

    int flag = 0;
    /**
     * Reassigned on each successful code send; onDestroy cancels whichever timer is held at that
     * moment.
     */
    ForgetCodeTimer timer;
    private ForgetPwdContract.ForgetPwdModel model;
    private ForgetPwdContract.ForgetPwdView view;

    public ForgetPasswordPresenter(ForgetPwdContract.ForgetPwdView view) {
        this.view = view;
        this.model = new ForGetPwdModel();
    }

    @Override
    public void setViewDataBinding(ViewDataBinding binding) {

    }

    public void sendVerifyCode(String phone) {

        if (view != null) {
            // An empty phone only shows a toast: no request is made and showCodeResult is not
            // called.
            if (StringUtils.isEmpty(phone)) {
                view.showToast("请输入手机号码");
            } else {
                // showCodeResult(false, "") is sent before the request, and both failure callbacks
                // send it back with true, so the earlier state returns unless the send succeeds.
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
                            // 60 * 1000 ms with 1000 ms ticks gives a countdown of about a minute,
                            // with onTick roughly every second.
                            timer = new ForgetCodeTimer(60 * 1000, 1000);
                            timer.start();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // This error path shows no toast. It only closes the dialog and calls
                        // showCodeResult(true, "").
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

    public void resetPassword(String phone, String password, String messageCode, String invitationCode, String repassword) {
        if (view != null) {
            // The checks run in the order phone, code, password, confirmation, and only the first
            // problem found is reported.
            if (StringUtils.isEmpty(phone)) {
                view.showToast("请输入手机号码");
                // Every rejected or failed path calls onResetFailed, while success finishes the
                // activity instead.
                view.onResetFailed();
            } else if (StringUtils.isEmpty(messageCode)) {
                view.showToast("请输入验证码");
                view.onResetFailed();
            } else if (StringUtils.isEmpty(password)) {
                view.showToast("请输入密码");
                view.onResetFailed();
            } else if (StringUtils.isEmpty(repassword) || !repassword.equals(password)) {
                view.showToast("两次输入密码不一致");
                view.onResetFailed();
            } else {
                view.showLoadDialog();
                // invitationCode is not validated and is sent as given, empty or not.
                model.ForgetPwdLogin(new BaseCallbackListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(Object o) {
                        if (view != null) {
                            view.closeLoadDialog();
                            view.showToast("修改成功");
                            view.finishActivity();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (view != null) {
                            view.closeLoadDialog();
                            view.showToast(((ExceptionHandle.ResponeThrowable) throwable).message);
                            view.onResetFailed();
                        }
                    }

                    @Override
                    public void onFaile(Object model) {
                        if (view != null) {
                            view.closeLoadDialog();
                            view.showToast(((ServiceModel) model).getMsg());
                            view.onResetFailed();
                        }
                    }
                }, phone, password, messageCode, invitationCode);
            }
        }
    }

    @Override
    public void onDestroy() {
        Log.e("hdltag", "onStart(LoginPresenterIml.java:82):View已经被销毁了");
        view = null;
        if (model != null) {
            model.cancel();
        }
        model = null;
        if (timer != null) {
            // The timer is cancelled last; its callbacks also check view, which is already null by
            // this point.
            timer.cancel();
        }
        System.gc();
    }


    /**
     * An inner, non-static class, so its callbacks can read the presenter's view field. Both do
     * nothing once onDestroy has cleared it.
     */
    class ForgetCodeTimer extends CountDownTimer {

        public ForgetCodeTimer(long millisInFuture, long countDownInterval) {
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
                // Integer division floors the remaining time, e.g. 42500 ms becomes 42 followed by
                // the seconds label.
                view.showCodeResult(false, millisUntilFinished / 1000 + "秒");
            }
        }
    }
}
