/*
 * Runs the verification-code request for a view. requestAuthCode asks PersonAuthModel to send a
 * code and reports the outcome through the view. On success it starts a 60-second CodeCountDown
 * that updates the view once a second. The callbacks and the timer all read the shared view field,
 * which onDestroy sets to null, so anything that fires after teardown does nothing. The first
 * argument to showCodeResult is false while a request or countdown is running, and true once
 * another send is allowed.
 */
package com.taltafen.qredpacket.presenter;

import android.databinding.ViewDataBinding;
import android.os.CountDownTimer;
import android.util.Log;

import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.contract.VerifyCodeContract;
import com.taltafen.qredpacket.http.PersonAuthModel;
import com.taltafen.qredpacket.http.ServiceModel;

public class AuthCodePresenter implements VerifyCodeContract.VerifyCodePresenter{

    /**
     * Set to null by onDestroy; every callback and timer tick checks it before touching the view.
     */
    private VerifyCodeContract.VerifyCodeView view;  // viewcallback
    private VerifyCodeContract.VerifyCodeModel model; // 数据回调

    public AuthCodePresenter(VerifyCodeContract.VerifyCodeView view){
        this.view = view;
        model = new PersonAuthModel();
    }

    /**
     * Replaced by a new timer on each successful send; onDestroy cancels whichever one is current.
     */
    CodeCountDown countDownTimer;
    int idleState = 0;
    int sentState = 1;

    @Override
    public void setViewDataBinding(ViewDataBinding appIndexDataBing) {

    }

    public void requestAuthCode(){  // 请求验证码
        // showCodeResult(false,"") comes first so the view is in its waiting state before the
        // request goes out.
        if (view != null){
            view.showCodeResult(false,"");
            view.showLoadDialog();
            model.sendCode(new BaseCallbackListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onError(Throwable e) {
                    if (view != null){
                        view.closeLoadDialog();
                        // On a transport error the view is set back to allow sending, with an
                        // empty label.
                        view.showCodeResult(true,"");
                    }
                }

                @Override
                public void onFaile(Object results) {
                    if (view != null){
                        view.closeLoadDialog();
                        view.showCodeResult(true,"");
                        // A ServiceModel status of "99" shows the re-login toast and calls
                        // GoLogin; any other status shows the server's own message.
                        if (((ServiceModel) results).getStatus().equals("99"))
                        {
                            view.showToast("登录信息过期，请重新登录");
                            view.GoLogin();
                        }
                        else
                            view.showToast(((ServiceModel) results).getMsg());
                    }
                }

                @Override
                public void onSuccess(Object results) {
                    if (view != null){
                        view.closeLoadDialog();
                        view.showToast("验证码发送成功");
                        // 60*1000 ms counted in 1000 ms steps gives roughly sixty onTick calls
                        // before onFinish.
                        countDownTimer = new CodeCountDown(60*1000,1000);
                        countDownTimer.start();   // 使用倒计时器

                    }
                }
            });
        }
    }

    class CodeCountDown extends CountDownTimer {
        public CodeCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (view != null){
                // Integer division truncates, so 59500 ms left is shown as "59秒".
                view.showCodeResult(false,millisUntilFinished/1000+"秒");
            }
        }

        @Override
        public void onFinish() {
            if (view != null){
                view.showCodeResult(true,"重新发送");
            }
        }
    }

    @Override
    public void onDestroy() {
        Log.e("hdltag", "onStart(LoginPresenterIml.java:82):View已经被销毁了");
        view = null;
        if (model != null){
            model.cancel();
        }
        model = null;
        // Cancelling stops further onTick and onFinish calls once the view is gone.
        if (countDownTimer != null){
            countDownTimer.cancel();
        }
        System.gc();
    }

}
