/*
 * Backs a screen that sends a red packet to one person. loadUserInfo fetches the current user's
 * info to display, and sendRedPacket submits the packet. Both go through SingleSendPacketModel
 * with the user id and token taken from UserCahe. Each request opens a loading dialog that the
 * chosen callback closes before showing data or a toast. A failed loadUserInfo with status "99"
 * leads to the re-login toast and GoLogin, while sendRedPacket shows the server message for any
 * failure. onDestroy nulls the view and cancels the model, turning later callbacks into no-ops.
 */
package com.taltafen.qredpacket.presenter;

import android.databinding.ViewDataBinding;
import android.util.Log;

import com.taltafen.qredpacket.Mode.UserLoginBean;
import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.contract.PersonRedPacketContract;
import com.taltafen.qredpacket.http.ExceptionHandle;
import com.taltafen.qredpacket.http.ServiceModel;
import com.taltafen.qredpacket.http.SingleSendPacketModel;

public class SingleSendPacketPresenter implements PersonRedPacketContract.PersonRedPacketPresenter
{

    /**
     * Cleared by onDestroy; each callback checks it so a finished screen is never updated.
     */
    private PersonRedPacketContract.PersonRedPacketView view;       // viewcallback
    private PersonRedPacketContract.PersonRedPacketModel model;  // 数据回调

    public SingleSendPacketPresenter(PersonRedPacketContract.PersonRedPacketView view)
    {
        this.view = view;
        model = new SingleSendPacketModel();
    }

    @Override
    public void setViewDataBinding(ViewDataBinding appIndexDataBing) {

    }

    public void loadUserInfo(){
        if (view != null){
            view.showLoadDialog();
            // The id and token are read from UserCahe at call time, so a user must be cached
            // before this runs.
            model.GetUserInfo(new BaseCallbackListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onError(Throwable e) {
                    if (view != null){
                        view.closeLoadDialog();
                        // The model is expected to deliver errors as
                        // ExceptionHandle.ResponeThrowable; the toast shows its message.
                        ExceptionHandle.ResponeThrowable responeThrowable =(ExceptionHandle.ResponeThrowable) e;
                        view.showToast(responeThrowable.message);
                    }
                }

                @Override
                public void onFaile(Object results) {
                    if (view != null){
                        view.closeLoadDialog();
                        // Status "99" on a failed lookup sends the user to login; other statuses
                        // only show the server text.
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
                        // Only the M_UserInfo part of the returned UserLoginBean reaches the view.
                        UserLoginBean loginBean = (UserLoginBean) results;
                        view.showUserInfo(loginBean.getM_UserInfo());

                    }
                }
            },UserCahe.getInstance().getUser().getU_id(),UserCahe.getInstance().getUser().getToken());
        }
    }

    /**
     * id, num, AllType and Extra are passed on as strings after the user id and token, and nothing
     * here parses or checks them.
     */
    public void sendRedPacket(String id, String num, String AllType, String Extra){
        if (view != null){
            view.showLoadDialog();
            model.SendRedPacket_Person(new BaseCallbackListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onError(Throwable e) {
                    if (view != null){
                        view.closeLoadDialog();
                        ExceptionHandle.ResponeThrowable responeThrowable =(ExceptionHandle.ResponeThrowable) e;
                        view.showToast(responeThrowable.message);
                    }
                }

                @Override
                public void onFaile(Object results) {
                    if (view != null){
                        view.closeLoadDialog();
                        // Failures of the send itself get no status check; the server message is
                        // shown whatever the status.
                        view.showToast(((ServiceModel) results).getMsg());
                    }
                }

                @Override
                public void onSuccess(Object results) {
                    if (view != null){
                        view.closeLoadDialog();
                        // On success the model yields a plain String, which the view shows as it
                        // is.
                        String message = (String) results;
                        view.showMessage(message);

                    }
                }
            },UserCahe.getInstance().getUser().getU_id(),UserCahe.getInstance().getUser().getToken(),id,num,AllType,Extra);
        }
    }

    @Override
    public void onDestroy() {
        Log.e("hdltag", "onStart(LoginPresenterIml.java:82):View已经被销毁了");
        // With view null, any response that arrives after this point is ignored; the model is then
        // cancelled and released.
        view = null;
        if (model != null){
            model.cancel();
        }
        model = null;
        System.gc();
    }
}
