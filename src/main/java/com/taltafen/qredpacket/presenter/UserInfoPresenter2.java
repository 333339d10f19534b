/*
 * Runs two requests for the cached user through TranferByBackModel: loadUserInfo fetches the
 * user's profile, and addFriendCollect sends a type, a source id and two remarks. Both show a
 * loading dialog first and pass the user's id and token from UserCahe. In every callback they
 * close the dialog and report to the view only while view is set. Only loadUserInfo treats failure
 * status "99" as an expired login and calls GoLogin; addFriendCollect always shows the server's
 * msg. onDestroy clears view and cancels the model, after which both methods return without
 * sending.
 */
package com.taltafen.qredpacket.presenter;

import android.databinding.ViewDataBinding;
import android.util.Log;

import com.taltafen.qredpacket.Mode.AddOrderTransferBean;
import com.taltafen.qredpacket.Mode.UserLoginBean;
import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.contract.AddFriendCollectContract;
import com.taltafen.qredpacket.http.ExceptionHandle;
import com.taltafen.qredpacket.http.ServiceModel;
import com.taltafen.qredpacket.http.TranferByBackModel;

public class UserInfoPresenter2 implements AddFriendCollectContract.AddFriendCollectPresenter {

    private AddFriendCollectContract.AddFriendCollectView view;
    private AddFriendCollectContract.AddFriendCollectModel model;

    public UserInfoPresenter2(AddFriendCollectContract.AddFriendCollectView view){
        this.view = view;
        model = new TranferByBackModel();
    }

    /**
     * 加载用户信息
     */
    public void loadUserInfo(){
        // getUser() is dereferenced when the arguments are built, so a cached user must exist
        // whenever view is non-null.
        if (view != null){
            view.showLoadDialog();
            model.GetUserInfo(new BaseCallbackListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(Object data) {
                    if (view != null){
                        view.closeLoadDialog();
                        // Success data must be a UserLoginBean; only its M_UserInfo part reaches
                        // the view.
                        view.showUserInfo(((UserLoginBean)data).getM_UserInfo());
                    }
                }

                @Override
                public void onFaile(Object data) {
                    if (view != null){
                        view.closeLoadDialog();
                        ServiceModel serviceModel = (ServiceModel)data;
                        // Status "99" gets a fixed expired-login toast, and the view is sent to
                        // the login screen.
                        if (serviceModel.getStatus().equals("99")){
                            view.showToast("登录信息过期，请重新登录");
                            view.GoLogin();
                        }else {
                            view.showToast(serviceModel.getMsg());
                        }
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    if (view != null){
                        view.closeLoadDialog();
                        ExceptionHandle.ResponeThrowable throwable1 = (ExceptionHandle.ResponeThrowable) throwable;
                        view.showToast(throwable1.message);
                    }
                }
            }, UserCahe.getInstance().getUser().getU_id(), UserCahe.getInstance().getUser().getToken());
        }
    }
    /**
     * 添加好友/收藏
     * @param type
     * @param sourceID
     * @param remark1
     * @param remark2
     */
    public void addFriendCollect(String type, String sourceID, String remark1, String remark2){
        if (view != null) {
            view.showLoadDialog();
            // Arguments after the callback go in the order id, token, type, sourceID, remark1,
            // remark2; the parameters are passed unchanged.
            model.AddFriendCollect(new BaseCallbackListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(Object data) {
                    if (view != null){
                        view.closeLoadDialog();
                        // Success data must be an AddOrderTransferBean, passed to the view whole.
                        view.showAddFriendCollect((AddOrderTransferBean)data);
                    }
                }

                @Override
                public void onFaile(Object data) {
                    if (view != null){
                        view.closeLoadDialog();
                        ServiceModel serviceModel = (ServiceModel)data;
                        // Unlike loadUserInfo, no status is checked here, so an expired login only
                        // shows the server's msg.
                        view.showToast(serviceModel.getMsg());
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    if (view != null){
                        view.closeLoadDialog();
                        // Any Throwable other than ResponeThrowable fails this cast.
                        ExceptionHandle.ResponeThrowable throwable1 = (ExceptionHandle.ResponeThrowable) throwable;
                        view.showToast(throwable1.message);
                    }
                }
            }, UserCahe.getInstance().getUser().getU_id(),
                    UserCahe.getInstance().getUser().getToken(),
                    type, sourceID, remark1, remark2);
        }
    }

    @Override
    public void onDestroy() {
        Log.e("hdltag", "onStart(LoginPresenterIml.java:82):View已经被销毁了");
        // Clearing view first makes late callbacks from either request do nothing.
        view = null;
        if (model != null) {
            model.cancel();
        }
        model = null;
        System.gc();
    }

    @Override
    public void setViewDataBinding(ViewDataBinding binding) {

    }
}
