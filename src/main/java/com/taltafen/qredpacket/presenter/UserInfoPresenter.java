/*
 * Loads the current user's profile for its view. It takes the user ID and token from UserCahe,
 * passes them to the model, and hands the returned user info to the view. Expired-login failures
 * send the view back to login, and onDestroy detaches the view and cancels the model so that late
 * callbacks are ignored.
 */
package com.taltafen.qredpacket.presenter;

import android.util.Log;

import com.taltafen.qredpacket.Mode.UserLoginBean;
import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.contract.UserInfoContract;
import com.taltafen.qredpacket.http.ExceptionHandle;
import com.taltafen.qredpacket.http.MyFragmentModel;
import com.taltafen.qredpacket.http.ServiceModel;

public class UserInfoPresenter implements UserInfoContract.UserInfoPresenter {

    private UserInfoContract.UserInfoView view;
    private UserInfoContract.UserInfoModel model;

    public UserInfoPresenter(UserInfoContract.UserInfoView view){
        this.view = view;

        // The model is always a MyFragmentModel created here.
        model = new MyFragmentModel();
    }

    @Override
    public void setViewDataBinding(android.databinding.ViewDataBinding viewDataBinding) {

    }

    @Override
    public void loadUserInfo() {
        if(view != null){
            view.showLoadDialog();

            model.GetUserInfo(new BaseCallbackListener() {
                @Override
                public void onSuccess(Object o) {
                    if(view != null){
                        view.closeLoadDialog();
                        view.showUserInfo(((UserLoginBean)o).getM_UserInfo());
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if(view != null){
                        view.closeLoadDialog();
                        view.showToast(((ExceptionHandle.ResponeThrowable)e).message);
                    }
                }

                @Override
                public void onFaile(Object o) {
                    if(view != null){
                        view.closeLoadDialog();
                        // The status "99" is treated as an expired login: the view is told to go
                        // to login, and any other failure shows the server message instead.
                        if(((ServiceModel) o).getStatus().equals("99")){
                            view.showToast("登录信息过期，请重新登录");
                            view.GoLogin();
                        }else{
                            view.showToast(((ServiceModel) o).getMsg());
                        }
                    }
                }

                @Override
                public void onStart() {

                }
            }, UserCahe.getInstance().getUser().getU_id()
            ,UserCahe.getInstance().getUser().getToken()
            );
        }
    }


    /**
     * The view is nulled before the model is cancelled, so a callback that arrives late finds no
     * view and does nothing.
     */
    @Override
    public void onDestroy() {
        Log.e("hdltag", "onStart(LoginPresenterIml.java:82):View已经被销毁了");
        this.view = null;
        if (model != null) {
            model.cancel();
        }
        model = null;
        System.gc();
    }
}
